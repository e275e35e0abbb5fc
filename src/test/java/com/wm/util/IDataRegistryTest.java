package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.util.coder.IDataBinCoder;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IDataRegistryTest {

    @Test
    void writesAndRereadsItsFile(@TempDir File dir) {
        // The folder sub does not exist yet, so writeToFile has to create it.
        File f = new File(dir, "sub/idata.reg");
        IDataRegistry reg = new IDataRegistry(f, new IDataBinCoder());
        reg.put("1", "one");
        reg.put("3", "three");
        assertTrue(reg.writeToFile());
        // removeWithWrite saves the removal itself. Without that, the second registry would still
        // read key 3.
        reg.removeWithWrite("3");
        IDataRegistry again = new IDataRegistry(f, new IDataBinCoder());
        assertNull(again.getError());
        assertEquals("one", again.getString("1"));
        assertNull(again.get("3"));
    }
}
