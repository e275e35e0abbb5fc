/*
 * Tests password managers that PasswordManagerFactory builds from a PassManConfig. The config
 * names a file data store, a master-password file and an encryptor, all in a temp directory. The
 * tests cover reading back through a second manager on the same files, checking and changing the
 * master password, the default encryption code, a master update that cannot be written, a corrupt
 * store, and DefaultDataStore rollback.
 */
package com.wm.app.passman;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.app.passman.datastore.DefaultDataStore;
import com.wm.passman.PasswordManagerException;
import com.wm.passman.PasswordWrapper;
import com.wm.passman.PasswordSanityException;
import com.wm.security.Config;
import com.wm.util.security.WmSecureString;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PasswordManagerFactoryTest {
    /**
     * JUnit gives each test a new empty directory, so each test starts with no store or master
     * files.
     */
    @TempDir File dir;

    /**
     * Each call returns a new config over the same two files, so managers built in one test share
     * their stored state.
     */
    private PassManConfig config() {
        PassManConfig cfg = new PassManConfig();
        cfg.setDataStore("com.wm.app.passman.datastore.DefaultDataStore", Map.of("fileName", dir + "/passman.cnf"));
        cfg.setMasterPassword("com.wm.app.passman.masterpw.EntrustMasterPassword", Map.of("fileName", dir + "/empw.dat"));
        cfg.addEncryptor("com.wm.app.passman.encryption.EntrustEncryptor", Map.of("salt", "0123456789abcdef"));
        cfg.setDefaultEncryptorCode("EntrustPbePlus");
        return cfg;
    }

    @Test
    void storedPasswordIsReadBackByANewManagerAndAWrongMasterIsRefused() throws Exception {
        Config.setupProviders();
        PassMan first = PasswordManagerFactory.create("job-first", config(), null, null);
        // On a new store, "manage" is accepted as the current master password.
        first.updateMasterPassword(new WmSecureString("manage"), new WmSecureString("Secret-1"));
        assertTrue(first.storePassword("db", new WmSecureString("pw-db-1")));
        // Read as UTF-16BE text, the store file does not hold the password in the clear.
        assertFalse(new String(Files.readAllBytes(new File(dir, "passman.cnf").toPath()), "UTF-16BE").contains("pw-db-1"));

        // A second manager over the same files reads the password and the master that the first
        // one wrote.
        PassMan second = PasswordManagerFactory.create("job-second", config(), null, null);
        assertEquals("pw-db-1", second.retrievePassword("db").toString());
        assertTrue(second.verifyMasterPassword(new WmSecureString("Secret-1")));
        assertFalse(second.verifyMasterPassword(new WmSecureString("wrong")));
        PasswordManagerException e = assertThrows(PasswordManagerException.class,
            () -> second.updateMasterPassword(new WmSecureString("wrong"), new WmSecureString("Other-2")));
        // The refusal message carries the key BAP.0100.00004.
        assertTrue(e.getMessage().contains("BAP.0100.00004"));
        // The refused update leaves stored passwords readable.
        assertEquals("pw-db-1", second.retrievePassword("db").toString());
    }

    @Test
    void aNullEncryptionCodeStoresUnderTheDefaultEncryptor() throws Exception {
        Config.setupProviders();
        PassMan mgr = PasswordManagerFactory.create("null-code", config(), null, null);
        // A null encryption code stores the password under the config's default code,
        // EntrustPbePlus.
        assertTrue(mgr.storePassword("db", new WmSecureString("pw-db-2"), null));
        assertEquals("pw-db-2", mgr.retrievePassword("db").toString());
        assertEquals("EntrustPbePlus", mgr.retrieveEncryptionCode("db"));
    }

    @Test
    void aMasterUpdateThatCannotRewriteTheStoreKeepsTheOldMaster() throws Exception {
        Config.setupProviders();
        PassMan mgr = PasswordManagerFactory.create("unwritable-update", config(), null, null);
        assertTrue(mgr.storePassword("db", new WmSecureString("pw-db-3")));
        File store = new File(dir, "passman.cnf");
        // The store file is replaced by a directory of the same name, so the update cannot rewrite
        // it.
        assertTrue(store.delete() && store.mkdir());
        assertThrows(PasswordManagerException.class,
            () -> mgr.updateMasterPassword(new WmSecureString("manage"), new WmSecureString("Secret-3")));
        // After the failed update, the old master still verifies and the password can still be
        // read.
        assertTrue(mgr.verifyMasterPassword(new WmSecureString("manage")));
        assertEquals("pw-db-3", mgr.retrievePassword("db").toString());
    }

    @Test
    void managerOverAnUnreadableDataStoreRefusesToStore() throws Exception {
        Config.setupProviders();
        // The store file holds plain text instead of a data store; create still succeeds,
        // sanityCheck reports false and storePassword throws PasswordSanityException.
        Files.write(new File(dir, "passman.cnf").toPath(), "not a data store".getBytes());
        PassMan mgr = PasswordManagerFactory.create("corrupt-store", config(), null, null);
        assertFalse(mgr.sanityCheck());
        assertThrows(PasswordSanityException.class, () -> mgr.storePassword("db", new WmSecureString("pw")));
    }

    @Test
    void rollbackOnAFreshDataStoreKeepsWhatTheFileHeld() throws Exception {
        String file = dir + "/store.cnf";
        DefaultDataStore first = new DefaultDataStore();
        first.setFileName(file);
        // Outside a transaction, store writes to the file at once, as the later reread shows.
        first.store("a", new PasswordWrapper("x", "none"));

        DefaultDataStore fresh = new DefaultDataStore();
        fresh.setFileName(file);
        // This instance starts a transaction before it has read anything itself.
        fresh.beginTransaction();
        fresh.store("b", new PasswordWrapper("y", "none"));
        fresh.rollbackTransaction();

        DefaultDataStore reread = new DefaultDataStore();
        reread.setFileName(file);
        // Only "a" is listed: the rolled-back "b" is gone and the rollback kept what the file
        // held.
        assertArrayEquals(new String[] {"a"}, reread.listHandles());
    }
}
