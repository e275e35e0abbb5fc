/*
 * Keeps the master password in a file of serialized objects and leaves the layout of those objects
 * to subclasses through loadFromFile and saveToFile. retrieve loads on first use or when forced,
 * store validates and saves, and reset moves the current file to a timestamped .bad name before
 * writing a fixed master value. Each write first calls saveBackup and deletes the .bak file only
 * after the objects are written. Reads fall back to the .bak file when the primary file can't be
 * read.
 */
package com.wm.app.passman.masterpw;

import com.wm.app.passman.util.FileName;
import com.wm.passman.masterpw.MasterPasswordException;
import com.wm.util.io.Files;
import com.wm.util.security.WmSecureString;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

public abstract class FileMasterPassword
  extends BaseMasterPassword
{
  private static final String DEFAULT_MPW_FILE = "mpw.dat";
  private static final String BACKUP_FILE_SUFFIX = ".bak";
  private static final String BAD_FILE_SUFFIX = ".bad";
  /**
   * This name is used for every read, write, backup and rename. Its initial value matches
   * DEFAULT_MPW_FILE.
   */
  private String _fileName = "mpw.dat";

  public String getFileName()
  {
    return _fileName;
  }

  public void setFileName(String inFileName)
  {
    // The name is logged before it is checked. A null or empty name leaves the current name in
    // place, and any other name is stored after FileName.normalize.
    _logger.log(3, 8, 6, "set file name(" + inFileName + ")", new String[] { inFileName });

    if ((inFileName != null) && (inFileName.length() > 0))
      _fileName = FileName.normalize(inFileName);
  }

  @Override
  public WmSecureString retrieve(boolean inForceFlag)
    throws MasterPasswordException
  {
    _logger.log(3, 9, 6, "retrieve master");

    // Loads only when nothing is cached or a reload is forced. A load failure goes to
    // retryLoadFromFile, which rethrows here but can be overridden to recover.
    if ((_mpw == null) || (inForceFlag)) {
      try {
        loadFromFile();
      }
      catch (MasterPasswordException mpe) {
        retryLoadFromFile(mpe);
      }
    }

    return new WmSecureString(_mpw);
  }

  @Override
  public void store(WmSecureString inPw)
    throws MasterPasswordException
  {
    _logger.log(3, 13, 6, "store master");

    // Validation runs before anything changes, and the previous master goes to saveOldMaster
    // before _mpw is replaced and written.
    validateNewMaster(inPw);

    if (_mpw != null) {
      saveOldMaster(_mpw);
    }
    _mpw = new WmSecureString(inPw);
    saveToFile();
  }

  @Override
  public void reset()
    throws MasterPasswordException
  {
    super.reset();

    // Appending the current time in milliseconds gives each reset its own .bad file name.
    String nowString = String.valueOf(new Date().getTime());
    String badFileName = _fileName + ".bad" + "." + nowString;

    renameCurrentFile(badFileName);

    _mpw = new WmSecureString("manage");
    saveToFile();
  }

  protected Object[] loadObjects()
    throws MasterPasswordException
  {
    Object[] returnArray = null;
    String targetName = _fileName;

    try
    {
      // A failure on the primary file is only logged. The backup is tried next, and only its
      // failure is rethrown.
      returnArray = loadObjects(targetName);
    }
    catch (MasterPasswordException mpe) {
      _logger.logWarning("loadObjects(" + targetName + ")", mpe, "can't loadObjects from " + targetName);

      returnArray = null;
    }

    // fall back to the backup file
    targetName = _fileName + ".bak";
    if (returnArray == null) {
      try {
        returnArray = loadObjects(targetName);
      }
      catch (MasterPasswordException mpe) {
        _logger.logWarning("loadObjects(" + targetName + ")", mpe, "can't loadObjects from " + targetName);

        throw mpe;
      }
    }

    return returnArray;
  }

  protected Object[] loadObjects(String inFileName)
    throws MasterPasswordException
  {
    _logger.log(3, 11, 6, "enter loadObjects, file: " + inFileName, new String[] { inFileName });

    File mpwFile = new File(inFileName);
    // A missing or zero-length file is rejected before it is opened, so an empty file is treated
    // like an absent one.
    if ((!mpwFile.exists()) || (mpwFile.length() == 0L)) {
      throw new MasterPasswordException("BAP.0104.00007", "com.wm.app.passman.resources.PassManExceptionBundle", new String[] { inFileName }, "null/empty file: " + inFileName);
    }

    FileInputStream fis = null;
    ObjectInputStream ois = null;

    ArrayList returnList = new ArrayList();
    try
    {
      fis = new FileInputStream(mpwFile);
      ois = new ObjectInputStream(fis);

      // read until end of stream
      while (true) {
        // The EOFException ends the loop as the normal end of the stream. Any other exception,
        // such as an unknown class, becomes a MasterPasswordException.
        Object nextObj = ois.readObject();
        returnList.add(nextObj);
      }
    }
    catch (EOFException ee)
    {
    }
    catch (Exception e) {
      throw new MasterPasswordException(e);
    }
    finally {
      try {
        // Closing the object stream also closes the file stream beneath it, and a failure to close
        // is only logged.
        if (ois != null) ois.close();
        if (fis != null) fis.close(); 
      }
      catch (Exception e) {
        _logger.logWarning("ois/fis.close()", e, "can't close input stream");
      }
    }

    return returnList.toArray(new Object[0]);
  }

  protected void saveObjects(Object[] inArray)
    throws MasterPasswordException
  {
    File passFile = new File(_fileName);

    // The backup is taken before the FileOutputStream truncates the file.
    saveBackup(passFile);

    FileOutputStream fos = null;
    ObjectOutputStream oos = null;
    try
    {
      fos = new FileOutputStream(passFile);
      oos = new ObjectOutputStream(fos);

      // Objects are written in array order, which is the order loadObjects returns them in.
      for (int ndx = 0; ndx < inArray.length; ndx++)
        oos.writeObject(inArray[ndx]);
    }
    catch (Exception e) {
      throw new MasterPasswordException(e);
    }
    finally {
      try {
        if (oos != null) oos.close();
        if (fos != null) fos.close(); 
      }
      catch (Exception e) {
        _logger.logWarning("oos/fos.close()", e, "can't close output stream");
      }
    }

    // This line is reached only after the objects are written. If writing throws, removeBackup is
    // skipped and any .bak file stays for loadObjects to fall back on.
    removeBackup(_fileName);
  }

  protected void retryLoadFromFile(MasterPasswordException inExcept)
    throws MasterPasswordException
  {
    throw inExcept;
  }

  protected abstract void loadFromFile() throws MasterPasswordException;

  protected abstract void saveToFile() throws MasterPasswordException;

  private void saveBackup(File inFile)
    throws MasterPasswordException
  {
    try
    {
      Files.backup(inFile);
    }
    catch (IOException ioe) {
      throw new MasterPasswordException(ioe);
    }
  }

  private boolean renameCurrentFile(String inFileName)
  {
    boolean renameStatus = false;

    if (inFileName != null) {
      File srcFile = new File(_fileName);
      File destFile = new File(inFileName);

      // Returns false when no name is given, the current file is absent or the target is the same
      // file; otherwise it returns File.renameTo's result.
      if ((srcFile.exists()) && (!(srcFile.equals(destFile))))
      {
        renameStatus = srcFile.renameTo(destFile);
      }
    }
    return renameStatus;
  }

  private void removeBackup(String inFileName)
    throws MasterPasswordException
  {
    String bakFileName = inFileName + ".bak";
    File bakFile = new File(bakFileName);
    // The result of File.delete is ignored, so an absent backup raises no error.
    bakFile.delete();
  }
}
