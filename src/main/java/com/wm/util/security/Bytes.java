package com.wm.util.security;

import java.util.Random;

/**
 * Utility to transform byte arrays. Intended for reversible obfuscation
 * of data.
 */
public class Bytes
{
	/** Algorithm - copy */
	private static final int COPY_OLD      = 0;
	/** Algorithm - rotate */
	private static final int ROTATE_OLD    = 1;
	/** Algorithm - transpose */
	private static final int TRANSPOSE_OLD = 2;
	/** Algorithm - reverse */
	private static final int REVERSE_OLD   = 3;

  /**
   * Simple byte array copy.
	 * @param x The byte array
   */
  public static byte[] copy(byte[] x)
  {
    byte[] dest = null;

    if(x != null)
    {
      dest = new byte[x.length];
      System.arraycopy(x, 0, dest, 0, x.length);
    }

    return(dest);
  }

  /**
   * Rotate right by the specified amount. For left rotation, use
   * negative amounts.
	 * @param x The byte array
	 * @param amount The rotation amount
   */
  public static byte[] rotate(byte[] x, int amount)
  {
    byte[] dest = null;

    if(x != null)
    {
      dest = new byte[x.length];

      // Output index i takes input index (i - amount) mod length. For example, {a,b,c,d} rotated
      // by 1 gives {d,a,b,c}, and by -1 gives {b,c,d,a}. An empty array skips the loop, so modulus
      // is never called with zero.
      for (int i=0; i< dest.length; i++)
        dest[i] = x[modulus(i - amount, dest.length)];
    }

    return(dest);
  }

  /**
   * Rotate right (or left) by the specified amount within sections
   * of a byte stream broken into fixed width regions.
   *
   * If the input byte array is non-zero length but of a size that is
   * not a multiple of the size of the rotation subsection, the
   * trailing bytes that do not fill a whole subsection are carried
   * over unmodified.
   *
   * For example, 5 bytes { 0, 1, 2, 3, 4 } of data can be divided
   * into 2 subsections of size 2 rotated
   * one byte to the right, with the remaining byte being carried
   * over unmodified.
   *   Rotation by 1: { 1, 0, 3, 2, 4 }
   *   Rotation by 2: { 0, 1, 2, 3, 4 }  -- note 2==0 mod 2
   *   Rotation by 3: { 1, 0, 3, 2, 4 }  -- note 3==1 mod 2
   *
   *
   * @param x The byte array
   * @param amount The rotation amount
   * @param size The size of the sub-section
   */
  public static byte[] rotate(byte[] x, int amount, int size)
  {
    byte[] dest = null;

    if(x != null)
    {
      dest = new byte[x.length];
      System.arraycopy(x, 0, dest, 0, x.length);

      // i is the index of the element to write
      // xi is the index of the sub-section being rotated
      for (int i=0, xi=0; (size != 0) && xi < x.length/size; xi++)
      {
        for (int j=0; j<size; j++, i++)
        {
          // Within block xi, position j takes position (j - amount) mod size. Bytes past the last
          // whole block keep the values copied above.
          dest[i] = x[(xi * size) + modulus(j - amount, size)];
        }
      }
    }

    return(dest);
  }

  /**
   * Reverses a byte array. First byte becomes last, last first,
     * second becomes second-to-last, etc.
	 * @param x The byte array
   */
  public static byte[] reverse(byte[] x)
  {
    byte[] dest = null;

    if(x != null)
    {
      dest = new byte[x.length];
      // For an empty array this is -1, but the loop never runs.
      final int maxNdx = x.length - 1;
      for (int i=0; i < x.length; i++)
        dest[i] = x[maxNdx-i];
    }

    return(dest);
  }

  /**
   * Swaps each pair of adjacent bytes; same as transpose(x, 2).
   *
   * For example:
   *    0 1 2 transposes to { 1 0 2 }
   *    0 1 2 3 becomes { 1 0 3 2 }
   */
  public static byte[] transpose(byte[] x)
  {
    return(transpose(x, 2));
  }

  /**
   * Endianness swap of units of data. Transpose breaks up bytes into
   * equal sized pieces of size bytes per piece and reverses the bytes
   * within each piece.
   *
   * If the byte array is not a multiple of size number of bytes, the
   * remainder is left at the end of the array unmodified.
   *
   * For example:
   *   0 1 2 3 4 5 6 7 8 9 with a size of 2 turns into 1 0 3 2 5 4 7 6 9 8
   *   0 1 2 3 4 5 6 7 8 9 with a size of 4 turns into 3 2 1 0 7 6 5 4 8 9
   *
   */
  public static byte[] transpose(byte[] x, int size)
  {
    byte[] dest = null;
    if (x != null)
    {
      // Initialize the destination as a copy of the source, in case
        // of unhandled sizes. Then loop through the whole sections
        // and swap.
      dest = new byte[x.length];
      System.arraycopy(x, 0, dest, 0, x.length);

      // Size 0 or a negative size leaves the copy unchanged, and size 1 also changes nothing.
      // Reversing inside each block undoes itself, so applying it twice restores the input.
      for (int i=0; (size != 0) && i < dest.length/size; i++)
      {
        for (int j=0; j<size; j++)
        {
                final int offset = size-j-1;
                dest[(i*size)+j] = x[(i*size)+offset];
        }
      }
    }
    return(dest);
  }

  /**
     * Applies an algorithm to a byte array.
	 *
     * @param bytes The seed bytes to modify
     * @param algorithm The int array of transformational data. Index 0 is the opcode:
     * <ul>
     * <li>0 - copy</li>
     * <li>1 - rotate, index 1 is amount, index 2 size. See notes on rotate(byte[],int,int)</li>
     * <li>2 - transpose, index 1 is size. See notes on transpose(byte[],int)</li>
     * <li>3 - reverse</li>
     * </ul>
     * @param reverse If the algorithm should be run as an inverse function
     */
    public static byte[] applyAlgorithm(byte[] bytes, int[] algorithm, boolean reverse)
    {
        // A null or empty algorithm is treated as opcode 0 and returns a copy. For any other
        // opcode the array is non-empty, so algorithm[0] and the length checks below are valid.
        final int alg = (algorithm == null || algorithm.length==0) ? COPY_OLD : algorithm[0];
        switch (alg)
        {
            case COPY_OLD :
                return(copy(bytes));
            case ROTATE_OLD :
                return(rotatePerAlgorithm(bytes, algorithm, reverse));
            case TRANSPOSE_OLD :
                if (algorithm.length > 1)
                {
                    final int size = algorithm[1];
                    return(transpose(bytes, size));
                }
                // Copy, transpose and reverse are their own inverses, so they ignore the reverse
                // flag. Only rotate needs its amount negated.
                return(transpose(bytes));
            case REVERSE_OLD :
                return(reverse(bytes));
            default :
                return(copy(bytes));
        }
    }

    /**
     * Rotates as described by the algorithm array; the amount is
     * negated when running in reverse.
     */
    private static byte[] rotatePerAlgorithm(byte[] bytes, int[] algorithm, boolean reverse)
    {
        byte[] returnBytes = null;
        if (algorithm.length > 1)
        {
            // Negating the amount undoes the forward rotation. For example, rotating by 2 and then
            // by -2 returns the original order.
            final int amount = algorithm[1] * (reverse ? -1 : 1);
            if (algorithm.length > 2)
            {
                final int size = algorithm[2];
                returnBytes = rotate(bytes, amount, size);
            }
            else
            {
                returnBytes = rotate(bytes, amount);
            }
        }
        else
        {
            returnBytes = copy(bytes);
        }
        return(returnBytes);
    }

    /**
     * Applies the steps in algorithm array, or the steps in reverse,
     * depending on the boolean. The boolean just decides the order to
     * go in the algorithms and is passed to the algorithm which may
     * decide to reverse itself.
     */
    public static byte[] applyAlgorithms(byte[] x, int[][] algorithms, boolean reverse)
    {
        byte[] b = x;
        if(algorithms != null)
        {
            for (int i=0; i< algorithms.length; i++)
            {
                // Walking the steps backwards while each step inverts itself undoes a forward run
                // of the same list. If algorithms is null, x itself is returned rather than a
                // copy.
                final int index = reverse ? (algorithms.length-1-i) : i;
                b = applyAlgorithm(b, algorithms[index], reverse);
            }
        }
        return(b);
    }


    /**
     * Creates a random set of algorithms for use with applyAlgorithms,
     * at most 5 of them.
     */
    public static int[][] createAlgorithms(int maxSize)
    {
        return(createAlgorithms(maxSize, 5));
    }
    
    /**
     * Creates a random set of algorithms for use with applyAlgorithms,
     * at most maxAlgorithms (but at least one) of them.
     */
    public static int[][] createAlgorithms(int maxSize, int maxAlgorithms)
    {
        maxAlgorithms = Math.max(1, maxAlgorithms);
        
        final Random r = new Random();
        // Gives between 1 and maxAlgorithms steps. nextDouble is below 1, so the top value is
        // never exceeded.
        final int numAlgorithms = 1 + (int)(r.nextDouble()*maxAlgorithms); 
        final int[][] algorithms = new int[numAlgorithms][];

        for (int i=0; i<numAlgorithms; i++)
        {
            // Opcode in the range 0 to 3. The default branch is reached only for 0 and 3.
            final int alg = (int)(r.nextDouble()*4);
            switch (alg)
            {
                case ROTATE_OLD : // ROTATE 
                	// The cast truncates toward zero. With maxSize 10, the value (r-0.5)*10 lies
                	// in [-5,5), so amount lies in -4..4. A negative size here makes rotate and
                	// transpose return a plain copy.
                	final int amount = (int)((r.nextDouble()-0.5)*maxSize) ;
                	if (r.nextDouble() > 0.5)
                	{
                		final int size = (int)((r.nextDouble()-0.5)*maxSize) ;
                		algorithms[i] = new int[] { alg, amount, size };
                	}
                	else
                	{
                		algorithms[i] = new int[] { alg, amount };
                	}
                	break ;
                case TRANSPOSE_OLD : // TRANSPOSE 
                	if (r.nextDouble() > 0.5)
                	{
                		final int size = (int)((r.nextDouble()-0.5)*maxSize) ;
                		algorithms[i] = new int[] { alg, size };
                	}
                	else
                	{
                		algorithms[i] = new int[] { alg };
                	}
                	break ;
                case COPY_OLD : // COPY 
                case REVERSE_OLD : // REVERSE 
                default :
                	algorithms[i] = new int[] { alg };
            }
        }
        
        return(algorithms);
    }

    /**
     * Inverts a permutation of indices: result[ary[i]] = i.
     */
    public static byte[] indicesToValues(byte[] ary)
    {
        byte[] result = null;
        if (ary != null)
        {
            final int ndxLimit = ary.length; 
            result = new byte[ary.length];
            for (int i=0; i<ary.length; i++)
            {
                // Every entry must be a valid index, otherwise the method throws. With duplicate
                // entries the later position wins, and any index never named stays 0. For example,
                // {2,0,1} gives {1,2,0}.
                if (ary[i] < 0 || ary[i] >= ndxLimit)
                {
                    final String msg = "bad value: ary["+i+"]="+ary[i]+" is < 0 or >= "+ndxLimit;
                    throw(new IllegalArgumentException(msg));
                }
                result[ary[i]] = (byte)i;
            }
        }
        return(result);
    }

    /**
     * Prints a brief toString of the byte array.
	 * @param ary the byte array
     */
    public static String toString(byte[] ary)
    {
        final StringBuffer buf = new StringBuffer("{ ");
        // ary must be non-null; a null array fails here.
        for (int i=0; i<ary.length; i++)
        {
            if (i > 0) buf.append(", ");
            buf.append(ary[i]);
        }
        buf.append(" }");
        return(buf.toString());
    }

    /**
     * True modulus function. % is not guaranteed to return a positive value.
     * Implemented so positive y always return a value 0 &lt;= mod &lt; y.
     */
    private static int modulus(int x, int y)
    {
        final int mod = ((y == 0)?0:(x%y));
        // A negative product means x%y and y have opposite signs, so y is added. For example, x=-1
        // and y=4 gives -1%4 = -1, which becomes 3. When y is 0 the result is 0.
        return((mod * y) < 0 ? (mod + y) : mod);
    }
}
