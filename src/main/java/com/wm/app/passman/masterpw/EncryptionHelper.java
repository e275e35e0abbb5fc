/*
 * Expands a seed byte array to exactly inSize bytes by repeating the seed in one of six orderings,
 * chosen by an id. A null or empty seed gives the counting pattern 0, 1, 2 and so on, and a
 * one-byte seed gives an array filled with that byte. Each algorithm has an outer while loop that
 * makes passes over the seed until the output is full. Its inner loops also test outNdx, so a pass
 * can stop partway through the seed. main runs sample cases and prints them to standard error.
 */
package com.wm.app.passman.masterpw;

import java.io.PrintStream;

public class EncryptionHelper 
{
    /**
     * The private constructor keeps the class static-only, so every member is reached through the
     * class name.
     */
    private EncryptionHelper() {}
    
    /**
     * Checks the seed's length first and reads inId only when there are at least two seed bytes,
     * so the id has no effect on null, empty or one-byte seeds. A negative inSize makes the array
     * allocation throw NegativeArraySizeException, and an inSize of 0 returns an empty array.
     */
    public static byte[] getSeed(byte[] inSeed, int inId, int inSize)
    {
        byte[] returnArray = null;
        
        if (inSeed == null || inSeed.length == 0)
            returnArray = noSeed(inSize);
            
        //single seed, build a filled array and return it
        else if (inSeed.length == 1)
            returnArray = singleSeed(inSeed[0], inSize);
        
        //multiple seeds
        else
        {
            // Ids 1 to 5 each pick a reordering, and any other value, including 0 and negatives,
            // falls through to the plain order.
            switch(inId)
            {
                //list reversed
                case 1:
                    returnArray = algorithm1(inSeed, inSize);
                    break;
            
                //all evens, then all odds
                case 2:
                    returnArray = algorithm2(inSeed, inSize);
                    break;
            
                //all evens in reverse, then all odds in reverse
                case 3:
                    returnArray = algorithm3(inSeed, inSize);
                    break;
            
                //all odds, then all evens
                case 4:
                    returnArray = algorithm4(inSeed, inSize);
                    break;
            
                //all odds in reverse, then all evens in reverse
                case 5:
                    returnArray = algorithm5(inSeed, inSize);
                    break;
            
                //normal, original seed order
                default:
                    returnArray = algorithm0(inSeed, inSize);
                    break;
            }
        }
        
        return returnArray;
    }
    
    private static byte[] noSeed(int inSize)
    {
        // Position ndx holds ndx cast to byte, so the values wrap after 127: index 128 holds -128,
        // index 255 holds -1, and index 256 starts again at 0.
        byte[] returnArray = new byte[inSize];
        for(int ndx=0; ndx<inSize; ndx++)
            returnArray[ndx] = (byte)ndx;
            
        return returnArray;
    }
    
    private static byte[] singleSeed(byte inByte, int inSize)
    {
        byte[] returnArray = new byte[inSize];
        for(int ndx=0; ndx<inSize; ndx++)
            returnArray[ndx] = inByte;
            
        return returnArray;
    }
    
    //fill return array in source array order
    private static byte[] algorithm0(byte[] inSeed, int inSize)
    {
        byte[] returnArray = new byte[inSize];
        
        int outNdx=0;
        // Each pass restarts the seed at index 0, and the inner bound on outNdx stops mid-seed, so
        // seed {1,2,3} with inSize 7 gives 1,2,3,1,2,3,1.
        while(outNdx < inSize)
        {
            for(int inNdx=0; inNdx<inSeed.length && outNdx<inSize; inNdx++, outNdx++)
                returnArray[outNdx] = inSeed[inNdx];
        }
            
        return returnArray;
    }
    
    //fill return array in reverse source array order
    private static byte[] algorithm1(byte[] inSeed, int inSize)
    {
        byte[] returnArray = new byte[inSize];
        
        int outNdx=0;
        while(outNdx < inSize)
        {
            // Each pass walks the seed backwards, so seed {1,2,3} with inSize 5 gives 3,2,1,3,2.
            for(int inNdx=inSeed.length-1; inNdx>=0 && outNdx<inSize; inNdx--, outNdx++)
                returnArray[outNdx] = inSeed[inNdx];
        }
            
        return returnArray;
    }
    
    //fill return array with all evens, then all odds
    private static byte[] algorithm2(byte[] inSeed, int inSize)
    {
        byte[] returnArray = new byte[inSize];
        
        int outNdx=0;
        while(outNdx < inSize)
        {
            // Each pass copies the even indexes and then the odd ones, so seed {1,2,3} repeats as
            // 1,3,2. The 24-byte seed in main with inSize 16 gives its 12 even-index bytes
            // followed by those at indexes 1, 3, 5 and 7.
            for(int inNdx=0; inNdx<inSeed.length && outNdx<inSize; inNdx+=2, outNdx++)
                returnArray[outNdx] = inSeed[inNdx];
                
            for(int inNdx=1; inNdx<inSeed.length && outNdx<inSize; inNdx+=2, outNdx++)
                returnArray[outNdx] = inSeed[inNdx];
        }
            
        return returnArray;
    }
    
    //fill return array with all evens in reverse, then all odds in reverse
    private static byte[] algorithm3(byte[] inSeed, int inSize)
    {
        byte[] returnArray = new byte[inSize];
        
        // The highest even and odd indexes depend on whether the seed length is odd or even.
        // getSeed calls this only with two or more bytes, so lastOddNdx is never negative. For
        // length 3, lastEvenNdx is 2 and lastOddNdx is 1, so seed {1,2,3} repeats as 3,1,2.
        int lastEvenNdx = 0;
        int lastOddNdx = 1;
        
        //even size array, last index is odd
        if (inSeed.length % 2 == 0)
        {
            lastEvenNdx = inSeed.length - 2;
            lastOddNdx = inSeed.length - 1;
        }
        
        //odd size array, last index is even
        else
        {
            lastEvenNdx = inSeed.length - 1;
            lastOddNdx = inSeed.length - 2;
        }
        
        int outNdx=0;
        while(outNdx < inSize)
        {
            for(int inNdx=lastEvenNdx; inNdx>=0 && outNdx<inSize; inNdx-=2, outNdx++)
                returnArray[outNdx] = inSeed[inNdx];
                
            for(int inNdx=lastOddNdx; inNdx>=0 && outNdx<inSize; inNdx-=2, outNdx++)
                returnArray[outNdx] = inSeed[inNdx];
        }
            
        return returnArray;
    }
    
    //fill return array with all odds, then all evens
    private static byte[] algorithm4(byte[] inSeed, int inSize)
    {
        byte[] returnArray = new byte[inSize];
        
        int outNdx=0;
        while(outNdx < inSize)
        {
            // Works like algorithm2 with the odd indexes first, so seed {1,2,3} repeats as 2,1,3.
            for(int inNdx=1; inNdx<inSeed.length && outNdx<inSize; inNdx+=2, outNdx++)
                returnArray[outNdx] = inSeed[inNdx];
                
            for(int inNdx=0; inNdx<inSeed.length && outNdx<inSize; inNdx+=2, outNdx++)
                returnArray[outNdx] = inSeed[inNdx];
        }
            
        return returnArray;
    }
    
    //fill return array with all odds in reverse, then all evens in reverse
    private static byte[] algorithm5(byte[] inSeed, int inSize)
    {
        byte[] returnArray = new byte[inSize];
        
        // Uses the same index setup as algorithm3 but emits the odd run first. For seed {1,2,3,4},
        // lastOddNdx is 3 and lastEvenNdx is 2, giving 4,2,3,1 repeated.
        int lastEvenNdx = 0;
        int lastOddNdx = 1;
        
        //even size array, last index is odd
        if (inSeed.length % 2 == 0)
        {
            lastEvenNdx = inSeed.length - 2;
            lastOddNdx = inSeed.length - 1;
        }
        
        //odd size array, last index is even
        else
        {
            lastEvenNdx = inSeed.length - 1;
            lastOddNdx = inSeed.length - 2;
        }
        
        int outNdx=0;
        while(outNdx < inSize)
        {
            for(int inNdx=lastOddNdx; inNdx>=0 && outNdx<inSize; inNdx-=2, outNdx++)
                returnArray[outNdx] = inSeed[inNdx];
                
            for(int inNdx=lastEvenNdx; inNdx>=0 && outNdx<inSize; inNdx-=2, outNdx++)
                returnArray[outNdx] = inSeed[inNdx];
        }
            
        return returnArray;
    }
    
    /**
     * The null, empty and one-byte sources exercise the early branches regardless of their ids.
     * The 24-byte source runs through all six orderings at size 36, so each ordering wraps around
     * the seed.
     */
    public static void main(String[] inArgs)
    {
        PrintStream msgDest = System.err;
        msgDest.println("EncryptionHelper test begins");
        
        byte[] nullSource = null;
        byte[] emptySource = new byte[0];
        byte[] shortSource = {65};
        byte[] realSource = {65,66,67,68,69,70,71,72,73,74,75,76,77,78,79,80,81,82,83,84,85,86,87,88};
        
        testOne("null", 0, 4, nullSource, msgDest);
        
        testOne("empty", 2, 8, emptySource, msgDest);
        
        testOne("short", 4, 16, shortSource, msgDest);

        testOne("real", 0, 36, realSource, msgDest);
        testOne("real", 1, 36, realSource, msgDest);
        testOne("real", 2, 36, realSource, msgDest);
        testOne("real", 3, 36, realSource, msgDest);
        testOne("real", 4, 36, realSource, msgDest);
        testOne("real", 5, 36, realSource, msgDest);
        
        testOne("real", 2, 16, realSource, msgDest);

        
        msgDest.println("program ends");
    }
    
    private static void testOne(String inSourceTitle, int inId, int inSize, byte[] inSource, PrintStream inMsgDest)
    {
        byte[] result = getSeed(inSource, inId, inSize);
        dumpSourceAndResult(inSourceTitle, inId, inSize, inSource, result, inMsgDest);
    }
    
    private static void dumpSourceAndResult(String inSourceTitle, int inId, int inSize, byte[] inSource, byte[] inResult, PrintStream inMsgDest)
    {
        inMsgDest.println("source: " + inSourceTitle + ", id: " + inId + ", size: " + inSize);
        
        // Null and empty arrays get marker text. Other arrays are turned into text with new
        // String(byte[]), which decodes with the platform default charset.
        if (inSource == null)
            inMsgDest.println("...source: NULL!");
        else if (inSource.length == 0)
            inMsgDest.println("...source: EMPTY!");
        else
            inMsgDest.println("...source: " + new String(inSource));

        if (inResult == null)
            inMsgDest.println("...result: NULL!");
        else if (inResult.length == 0)
            inMsgDest.println("...result: EMPTY!");
        else
            inMsgDest.println("...result (" + new String(inResult) + ")");
    }
    
}
