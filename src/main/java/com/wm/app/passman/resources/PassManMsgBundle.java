/*
 * Holds the informational and tracing message texts of the password manager, plus the strings
 * shown by the master password login dialog, as a fixed resource bundle. Lookups by key go through
 * getContents to the static table below. Keys here use middle fields 0000 to 0004, while the error
 * texts use 0100 to 0105, so both tables share the BAP prefix without colliding. LoginDlg builds
 * its keys from the BAP.0003. prefix and reads its title, prompt and button labels from this
 * table.
 */
package com.wm.app.passman.resources;

import java.util.ListResourceBundle;

/**
 * Only getContents is overridden; ListResourceBundle turns the returned pairs into its key lookup.
 */
public class PassManMsgBundle
    extends ListResourceBundle
{
    /**
     * @see java.util.ResourceBundle#getContents
     */
    public Object[][] getContents() 
    {
	// Hands back the static table directly, so a change to any of its rows shows up in every later
	// lookup through this bundle.
	return contents;
    }
				  
    /**
     * Entries are grouped by what they describe: 0000 for PassMan entry and exit tracing, 0001 for
     * the factory, 0002 for the data store, 0003 for master password handling and the login
     * dialog, 0004 for the encryptor. {0} and {1} take the first and second caller-supplied
     * arguments; for example, BAP.0001.00005 shows a parameter name and its value. Entries
     * BAP.0003.00017 to 00021 are user-visible dialog text rather than log lines, so renumbering
     * them also means changing the matching constants in LoginDlg, which would otherwise fail
     * lookups with MissingResourceException.
     */
    static final Object[][] contents =
	{
	    { "BAP.0000.00001", "Adding encryption manager: {0}" },
	    { "BAP.0000.00002", "Removing encryption manager: {0}" },

	    { "BAP.0000.00003", "Storing a handle: {0}" },
	    { "BAP.0000.00004", "Retrieving a password for handle: {0}" },
	    { "BAP.0000.00005", "Removing a handle: {0}" },
         
	    { "BAP.0000.00006", "Enter PassMan.handleInUse({0})" },
	    { "BAP.0000.00007", "Enter PassMan.listHandles({0})" },
			   
	    { "BAP.0000.00008", "Enter PassMan.verifyMasterPassword()" },
	    { "BAP.0000.00009", "PassMan.verifyMasterPassword() returns {0}" },
			   
	    { "BAP.0000.00010", "Enter PassMan.updateMasterPassword()" },
	    { "BAP.0000.00011", "Leave PassMan.updateMasterPassword(), returning {0}" },

	    { "BAP.0000.00012", "re-use this msg id, your msg here,  {0}" },

	    { "BAP.0000.00013", "Unable to retrieve master password" },
	    { "BAP.0000.00014", "Unable to retrieve password data store" },

	    { "BAP.0000.00015", "Retrieving an encryption code for handle: {0}" },

	    { "BAP.0000.00016", "Found invalid expire interval, {0}, using default" },
	    { "BAP.0000.00017", "Found invalid last-changed date, {0}, using default" },
			   
	    { "BAP.0000.00018", "Resetting all stored passwords" },
	    { "BAP.0000.00019", "Setting master password expiration interval" },
	    { "BAP.0000.00020", "Checking for expired master password" },
	    { "BAP.0000.00021", "Checking for master password nearing expiration" },
	    { "BAP.0000.00022", "Checking days until master password expires" },
	    { "BAP.0000.00023", "Enter PassMan.listInternalHandles()" },
	    { "BAP.0000.00024", "Unable to save master last-changed date" },

	    { "BAP.0001.00000", "PasswordManagerFactory - created this data store manager {0}" },
	    { "BAP.0001.00001", "PasswordManagerFactory - created this master password manager {0}" },
	    { "BAP.0001.00002", "PasswordManagerFactory - created this passman {0}" },
	    { "BAP.0001.00003", "PasswordManagerFactory - created this encryption manager {0}" },
	    { "BAP.0001.00004", "PasswordManagerFactory - dsm class name: {0}" },
	    { "BAP.0001.00005", "PasswordManagerFactory - set this dsm param {0} ==> {1}" },
	    { "BAP.0001.00006", "PasswordManagerFactory - mpwm class name: {0}" },
	    { "BAP.0001.00007", "PasswordManagerFactory - set this mpwm param {0} ==> {1}" },
	    { "BAP.0001.00008", "PasswordManagerFactory - enc mgr class name: {0}" },
	    { "BAP.0001.00009", "PasswordManagerFactory - set this enc mgr param {0} ==> {1}" },
	    { "BAP.0001.00010", "PasswordManagerFactory - adding new encryption mgr: {0}" },
	    { "BAP.0001.00011", "PasswordManagerFactory - unable to set parameter, no such method: {0}" },

	    { "BAP.0002.00001", "DataStore: retrieving handle: {0}" },
	    { "BAP.0002.00002", "DataStore: storing handle: {0}" },
	    { "BAP.0002.00003", "DataStore: removing handle: {0}" },
	    { "BAP.0002.00004", "DataStore: locking data store" },
	    { "BAP.0002.00005", "DataStore: data store locked using {0}" },
	    { "BAP.0002.00006", "DataStore: unlocking data store with {0}" },
	    { "BAP.0002.00007", "DataStore: data store unlocked" },
	    { "BAP.0002.00008", "DataStore: initialize data store from {0}" },
	    { "BAP.0002.00009", "DataStore: data store initialization complete" },
	    { "BAP.0002.00010", "DataStore: save data store to {0}" },
	    { "BAP.0002.00011", "DataStore: data store save complete" },
			   
	    { "BAP.0003.00001", "MasterPassword: setting repetition count: {0}" },
	    { "BAP.0003.00002", "MasterPassword: validating new master password" },
	    { "BAP.0003.00003", "MasterPassword: new master password validation complete" },
	    { "BAP.0003.00004", "MasterPassword: saving old master password" },
	    { "BAP.0003.00005", "MasterPassword: encrypting current and old master passwords" },
	    { "BAP.0003.00006", "MasterPassword: decrypting current and old master passwords" },
	    { "BAP.0003.00007", "MasterPassword: no previous master password found" },
	    { "BAP.0003.00008", "MasterPassword: setting file name: {0}" },
	    { "BAP.0003.00009", "MasterPassword: retrieving master password" },
	    { "BAP.0003.00010", "MasterPassword: storing master password" },
	    { "BAP.0003.00011", "MasterPassword: loading master password from {0}" },
	    { "BAP.0003.00012", "MasterPassword: bad repetition count: {0}" },
	    { "BAP.0003.00013", "MasterPassword: saving validated master password" },
	    { "BAP.0003.00014", "MasterPassword: loading master password failed, try again" },
	    { "BAP.0003.00015", "MasterPassword: loading master password" },
	    { "BAP.0003.00016", "MasterPassword: parsing repetition count: {0}" },
	    { "BAP.0003.00017", "webMethods Password Store" },
	    { "BAP.0003.00018", "Enter master password used for password encryption" },
	    { "BAP.0003.00019", "OK" },
	    { "BAP.0003.00020", "Cancel" },
	    { "BAP.0003.00021", "password: " },
	    { "BAP.0003.00022", "MasterPassword: setting login attempts limit: {0}" },
	    { "BAP.0003.00023", "MasterPassword: parsing attempts limit: {0}" },
	    { "BAP.0003.00024", "MasterPassword: bad attempts limit: {0}" },
			   
	    { "BAP.0004.00001", "Encryptor: HARD-CODED encryption code is invalid: {0}" },
	    { "BAP.0004.00002", "Encryptor: encrypting" },
	    { "BAP.0004.00003", "Encryptor: decrypting" },

	};
}

// EOF
