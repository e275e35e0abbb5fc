/*
 * Exercises the repository through a file-backed store in a temporary directory. startRepository
 * writes a configuration naming the data directory, points the configuration system property at it
 * and constructs RepositoryManagerClientImpl; after that, Repository.getCurrent is used. The
 * property is cleared after each test. The tests cover context entries and their life cycle,
 * errors for missing entries and contexts, recovery from a damaged store, a missing configuration,
 * and that listing context names logs off every session it opens.
 */
package com.wm.app.repo;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.app.b2b.util.RepositoryManagerClientImpl;
import com.wm.app.repov4.IRepository;
import com.wm.app.repov4.RepoClient;
import com.wm.util.Values;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepositoryTest
{
    @TempDir
    Path tmp;

    private void startRepository() throws Exception
    {
        Path cnf = tmp.resolve("repository4.cnf");
        Files.writeString(cnf, "datadir=" + tmp.resolve("fsdata").toString().replace("\\", "/") + "\n");
        System.setProperty(RepositoryManagerClientImpl.CONFIG_PROPERTY, cnf.toString());
        new RepositoryManagerClientImpl();
    }

    @AfterEach
    void clearConfig()
    {
        System.clearProperty(RepositoryManagerClientImpl.CONFIG_PROPERTY);
    }

    private static Values values(String key, String value)
    {
        Values v = new Values();
        v.put(key, value);
        return v;
    }

    @Test
    void contextLifeCycle() throws Exception
    {
        startRepository();
        Repository repo = Repository.getCurrent();
        RepositoryContext ctx = repo.createContext("orders");
        ctx.put("a", values("qty", "1"));
        ctx.put("b", values("qty", "2"));
        assertEquals("1", ctx.get("a").getString("qty"));
        ctx.update("a", values("qty", "5"));
        assertEquals("5", ctx.get("a").getString("qty"));
        // Here the keys come back in the order they were put.
        assertEquals(List.of("a", "b"), Collections.list(ctx.keys()));
        assertTrue(ctx.remove("a"));
        assertNull(ctx.get("a"));
        ctx.close();

        // A new session sees what the first one committed.
        RepositoryContext again = repo.getContext("orders");
        assertEquals("2", again.get("b").getString("qty"));
        again.close();
        assertTrue(Collections.list(repo.keys()).contains("orders"));

        repo.deleteContext("orders");
        assertFalse(repo.contextExists("orders"));
    }

    @Test
    void missingEntriesAndContextsAreErrors() throws Exception
    {
        startRepository();
        Repository repo = Repository.getCurrent();
        assertThrows(RepositoryException.class, () -> repo.getContext("nothing"));
        RepositoryContext ctx = repo.createContext("c");
        assertThrows(RepositoryException.class, () -> ctx.update("gone", values("x", "y")));
        assertThrows(RepositoryException.class, () -> ctx.remove("gone"));
        assertTrue(ctx.add("k", values("x", "1")));
        // add returns false for an existing key and leaves the first value in place, as checked
        // next.
        assertFalse(ctx.add("k", values("x", "2")));
        assertEquals("1", ctx.get("k").getString("x"));
        ctx.close();
    }

    @Test
    void damagedDataStoreIsMovedAsideAndRecreated() throws Exception
    {
        startRepository();
        RepositoryContext ctx = Repository.getCurrent().createContext("c");
        ctx.put("k", values("x", "1"));
        ctx.close();
        // With the header overwritten, the next start moves the store aside into tmp under a name
        // starting with fsdata.damaged. A new empty store that holds no context c takes its place.
        Files.writeString(tmp.resolve("fsdata").resolve("fsdata.hdr"), "garbage");

        startRepository();
        File[] aside = tmp.toFile().listFiles((d, n) -> n.startsWith("fsdata.damaged"));
        assertEquals(1, aside.length);
        assertFalse(Repository.getCurrent().contextExists("c"));
    }

    @Test
    void missingConfigurationFails()
    {
        System.setProperty(RepositoryManagerClientImpl.CONFIG_PROPERTY, tmp.resolve("none.cnf").toString());
        // This is the repov4 RepositoryException, not the com.wm.app.repo one the other tests
        // expect.
        assertThrows(com.wm.app.repov4.RepositoryException.class, RepositoryManagerClientImpl::new);
    }

    @Test
    void iteratingTheContextNamesToTheEndLogsTheSessionOff() throws Exception
    {
        startRepository();
        Repository.getCurrent().createContext("orders").close();
        // A one-element array lets the lambdas below change the count.
        int[] open = { 0 };
        // The anonymous subclass's initializer wraps the current client factory so that every
        // created session goes through a proxy. The proxy counts one up on creation and one down
        // on each logoff call, and forwards every call to the real session.
        new RepositoryManagerClientImpl() {{
            RepoClient files = getClientFactory();
            setClientFactory(new RepoClient(() -> {
                IRepository s = files.create();
                open[0]++;
                return (IRepository) Proxy.newProxyInstance(IRepository.class.getClassLoader(), new Class[] { IRepository.class },
                    (p, m, a) -> { if (m.getName().equals("logoff")) open[0]--; return m.invoke(s, a); });
            }));
        }};
        assertEquals(List.of("orders"), Collections.list(Repository.getCurrent().keys()));
        // Listing the names to the end left no session without a logoff.
        assertEquals(0, open[0]);
    }
}
