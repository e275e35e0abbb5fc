package com.wm.util.codec;

/**
 * This is a very simple class, it is used to encode/decode
 * data into/from a byte representation using pooled codecs.
 *
 * @hidden
 */
public final class DataCoder {

    /** Our PoolObject that does all the work.  */
    private static CPool pool = new CPool(3,50);

    public static Object decode(byte[] b) throws Exception {
        
        // this method is simple enough
        try {
            // PCodec returns itself to the pool inside decode and encode, so there is no release
            // here.
            return ((PCodec)pool.allocate()).decode(b);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("b="+b);
            System.out.println("b.len="+b.length);
            System.out.println("b.str="+new String(b));
            throw e;                
        }
    }

    public static byte[] encode(Object obj) throws Exception {

        try { 
            // Any failure propagates to the caller unchanged.
            return ((PCodec)pool.allocate()).encode(obj);
        } catch (Exception e) {
            throw e;                
        }
    }
}
