package com.wm.xsd.component;

import com.wm.xsd.graph.XSNode;

import java.util.ArrayList;
import java.util.List;

public abstract class  XSModelGroup extends XSParticle {

    /**
     * List of component particles
     */
    private List _particles = new ArrayList();

    /**
     * Constructor
     *
     */
    XSModelGroup() {
    }

    /**
     * Returns component particles for model group
     *
     */
    public XSParticle[] getParticles() {
        // The array is a copy; adding particles must go through addParticle.
        XSParticle particles[] = new XSParticle[_particles.size()];
        _particles.toArray(particles);
        return particles;
    }

    /**
     * Adds a particle to group
     *
     */
    public void addParticle(XSParticle particle) {
        _particles.add(particle);
    }

    /**
     * Edges
     */
    public XSNode[] edges() {
        XSNode edges[] = new XSNode[_particles.size()];
        _particles.toArray(edges);
        return edges;
    }

}
