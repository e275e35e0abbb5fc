/*
 * Holds a bit sequence of explicit length len on top of a BitSet, with packing to and from bytes,
 * concatenation, cyclic XOR and a 0/1 text form. The byte constructors unpack each byte least
 * significant bit first, and getBytes packs bits back in the same order.
 */
package com.wm.util;

import java.util.BitSet;

public class ExtBitSet
{
    BitSet bs;
	int len;

	public ExtBitSet(BitSet bs, int len)
	{
		this.bs = bs;
		this.len = len;
	}

	public ExtBitSet(int len)
	{
		bs = new BitSet(len);
		this.len = len;
	}

	public ExtBitSet(byte[] b, int blocklen)
	{
		this(b, blocklen, blocklen);
	}
	public ExtBitSet(byte[] b, int blocklen, int olen)
	{
		// Length is the total bit count rounded down to a multiple of olen: 3 bytes of 6 bits with
		// olen 8 give 18 - 2 = 16.
		this(b.length*blocklen - (b.length*blocklen%olen));
		int val, i, j;
		for(i = 0; i < b.length; i++) {
			val = b[i];
			for(j = 0; j < blocklen; j++) {
				if((val&1) > 0) set(i*blocklen+j);
				else clear(i*blocklen+j);
				val >>= 1;
			}
		}
	}

	public int getSize(){ return len; }
	
	public boolean get(int pos){ return bs.get(pos); }

	public void set(int pos){ bs.set(pos); }

	public void clear(int pos){ bs.clear(pos); }

	public byte[] getBytes(int blocklen)
	{
		// Rounds up, so a trailing partial block still gets a byte.
		int num = len/blocklen + (len%blocklen > 0 ? 1 : 0);
		byte b[] = new byte[num];
		int val, bn = 0, i, j;
		for(i = 0; i < num; i++) {
			val = 0;
			for(j = 0; j < blocklen; j++) {
				// Each set bit enters at 0x80 and is shifted right once per later bit; the final
				// shift leaves bit j at 1 << j, so with blocklen 6 bit 0 lands at 0x01 and bit 5
				// at 0x20.
				if(get(i*blocklen + j)) val |= 0x80;
				if(j < blocklen-1) val >>= 1;
			}
			val >>= 8 - blocklen;
			b[i] = (byte)val;
		}
		return b;
	}

	@Override
	public boolean equals(Object o)
	{
		// Only the underlying bits are compared, not len.
		if(o instanceof BitSet)
			return ((BitSet) o).equals(bs);
		if(o instanceof ExtBitSet)
			return ((ExtBitSet) o).bs.equals(bs);
		return false;
	}

	public void append(ExtBitSet nbs)
	{
		ExtBitSet r = append(this, nbs);
		bs = r.bs;
		len = r.len;
	}

	private boolean xor(boolean b1, boolean b2)
	{
		if(b1 == b2) return false;
		return true;
	}
	
	public void xor(ExtBitSet mbs)
	{
		// mbs repeats as a key over this sequence: with length 5 and a 2-bit mbs, the positions
		// use mbs bits 0, 1, 0, 1, 0.
		int i, ml = mbs.getSize(), spos = 0;
		for(i = 0; i < getSize(); i++) {
			if(xor(get(i), mbs.get(spos++)))
				set(i);
			else clear(i);
			if(spos >= ml) spos = 0;
		}
	}
	
	/**
	 * bs2 is shifted by bs1's length: a 3-bit and a 2-bit set give length 5, with bs2's bit 0 at
	 * index 3.
	 */
	public static ExtBitSet append(ExtBitSet bs1, ExtBitSet bs2)
	{
		int i, b1s = bs1.getSize(), b2s = bs2.getSize();
		BitSet nb = new BitSet(b1s+b2s);
		for(i = 0; i < b1s; i++)
			if(bs1.get(i)) nb.set(i); else nb.clear(i);
		for(i = 0; i < b2s; i++)
			if(bs2.get(i)) nb.set(i+b1s); else nb.clear(i+b1s);
		return new ExtBitSet(nb, b1s+b2s);
	}
	public String getString()
	{
		return getString(0);
	}
	public String getString(int mark)
	{
		StringBuffer sb = new StringBuffer(len);
		int i;
		for(i = 0; i < len; i++) {
			sb.append(get(i) ? "1" : "0");
			// When mark is positive a space follows every mark bits, so 6 bits with mark 4 print
			// as "1010 11".
			if(mark > 0 && i%mark == mark-1) sb.append(" ");
		}
		return sb.toString();
	}
	@Override
	public String toString()
	{
		return getString();
	}
}
