/*
 * Saves the master password as serialized objects: the encrypted passwords, an obscured salt and
 * an obscured internal password, plus the algorithm tables that reverse each obscuring. saveToFile
 * writes an obscured index array first, then the five objects in the order that array gives.
 * loadFromFile reads that first slot to find where each object sits, restores the salt and
 * internal password, then decrypts. A failed load is recovered by writing a new file with a fixed
 * master value and reading it back.
 */
package com.wm.app.passman.masterpw;

import com.wm.app.passman.encryption.EntrustEncryptor;
import com.wm.passman.masterpw.MasterPasswordException;
import com.wm.util.security.Bytes;
import com.wm.util.security.WmSecureString;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public class EntrustMasterPassword
  extends FileMasterPassword
{
  private static final String DEFAULT_MPW_FILE;
  private static final int DEFAULT_REPETITION_COUNT = 4;

  private EntrustEncryptor _encryptor;
  private byte[] _salt;
  private WmSecureString _password;

  public EntrustMasterPassword()
  {
    _salt = null;
    _password = null;

    _encryptor = new EntrustEncryptor();
    // The encryptor's own salt is used until loadFromFile replaces it with the stored one.
    _salt = _encryptor.getSalt();
  }

  public void setRepeatLimit(String inLimitStr)
  {
    // Passes DEFAULT_REPETITION_COUNT (4) to parseRepetitionCount as the fallback count.
    int ct = parseRepetitionCount(inLimitStr, DEFAULT_REPETITION_COUNT);
    super.setRepetitionCount(ct);
  }

  @Override
  protected void retryLoadFromFile(MasterPasswordException inExcept)
    throws MasterPasswordException
  {
    _logger.log(3, 14, 6, "retry load");

    // Replaces the base class's rethrow: the incoming exception is dropped, a fixed built-in
    // master value is saved and then loaded, and any failure in these two calls propagates.
    _mpw = new WmSecureString("manage");
    saveToFile();
    loadFromFile();
  }

  @Override
  protected void loadFromFile()
    throws MasterPasswordException
  {
    _logger.log(3, 15, 6, "enter loadFromFile()");

    Object[] contents = null;
    try {
      contents = loadObjects();
    }
    catch (Exception e) {
      throw new MasterPasswordException(e);
    }

    // the first object holds the obscured order of the remaining objects
    byte[] indices = (byte[])contents[0];
    byte[] byValue = Bytes.indicesToValues(indices);

    // Each value is offset by one because slot 0 holds the index array itself. byValue[0] to
    // byValue[4] locate the objects in the same order as the contents array in saveToFile.
    int encPwIdx = byValue[0] + 1;
    byte[][] encPw = (byte[][])contents[encPwIdx];

    int saltAlgsIdx = byValue[1] + 1;
    int[][] saltAlgs = (int[][])contents[saltAlgsIdx];

    int obscSaltIdx = byValue[2] + 1;
    byte[] obscSalt = (byte[])contents[obscSaltIdx];

    int pwdAlgsIdx = byValue[3] + 1;
    int[][] pwdAlgs = (int[][])contents[pwdAlgsIdx];

    int obscPwdIdx = byValue[4] + 1;
    byte[] obscPwd = (byte[])contents[obscPwdIdx];

    // The salt must be restored and set on the encryptor before decryptPasswords, which receives
    // this encryptor.
    _salt = unobscure(obscSalt, saltAlgs);
    _encryptor.setSalt(_salt);

    byte[] pwd = unobscure(obscPwd, pwdAlgs);
    try {
      _password = new WmSecureString(pwd, "UTF8");
    }
    catch (UnsupportedEncodingException uee) {
    }

    decryptPasswords(encPw, _encryptor, _password);
  }

  @Override
  protected void saveToFile()
    throws MasterPasswordException
  {
    // On the first save getPassword creates the internal password, so the encryption and the
    // obscured copy below use the same value.
    byte[][] encPw = encryptPasswords(_encryptor, getPassword());

    byte[] indices = { 0, 1, 2, 3, 4 };
    // The index array is obscured with tables made for size 1000, and those tables are not among
    // the saved objects.
    indices = obscure(indices, createAlgorithms(1000));

    int[][] saltAlgs = createAlgorithms(_salt.length);
    byte[] obscSalt = obscure(_salt, saltAlgs);

    byte[] pwd = null;
    try {
      pwd = getPassword().toByteArray("UTF8");
    }
    catch (UnsupportedEncodingException uee) {
    }

    int[][] pwdAlgs = createAlgorithms(pwd.length);
    byte[] obscPwd = obscure(pwd, pwdAlgs);

    Object[] contents = { encPw, saltAlgs, obscSalt, pwdAlgs, obscPwd };

    Object[] objectsToSave = new Object[indices.length + 1];
    objectsToSave[0] = indices;
    // Object i+1 is the entry of contents that the obscured index array names at position i.
    for (int i = 0; i < indices.length; i++) {
      objectsToSave[(i + 1)] = contents[indices[i]];
    }
    try
    {
      saveObjects(objectsToSave);
    }
    catch (Exception e) {
      throw new MasterPasswordException(e);
    }
  }

  protected WmSecureString getPassword() {
    if (_password == null) {
      // Creates the internal password from 32 SecureRandom bytes decoded as UTF-8, only while none
      // has been loaded or created yet.
      SecureRandom random = new SecureRandom();
      byte[] bytes = new byte[32];
      random.nextBytes(bytes);
      try {
        _password = new WmSecureString(bytes, "UTF8");
      }
      catch (UnsupportedEncodingException uee) {
      }
    }
    return _password;
  }

  protected int[][] createAlgorithms(int maxSize) {
    // Every table set uses the fixed second argument 10000. obscure and unobscure differ only in
    // the boolean given to Bytes.applyAlgorithms, so the same tables must be passed to both.
    return Bytes.createAlgorithms(maxSize, 10000);
  }

  protected byte[] obscure(byte[] s, int[][] algorithms) {
    return Bytes.applyAlgorithms(s, algorithms, false);
  }

  protected byte[] unobscure(byte[] s, int[][] algorithms) {
    return Bytes.applyAlgorithms(s, algorithms, true);
  }

  static
  {
    DEFAULT_MPW_FILE = "empwd.dat";
  }
}
