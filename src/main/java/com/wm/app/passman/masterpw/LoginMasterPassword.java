/*
 * Gets the master password by asking the user, either in a Swing login dialog or on a console
 * without echo, and keeps it only in memory. The title and prompt fall back to message bundle
 * texts when they are not set. store and reset change the in-memory value and write nothing. main
 * asks once through each channel and prints what it got.
 */
package com.wm.app.passman.masterpw;

import com.wm.app.passman.ui.LoginDlg;
import com.wm.passman.masterpw.MasterPasswordException;
import com.wm.util.io.Console;
import com.wm.util.security.WmSecureString;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class LoginMasterPassword
  extends BaseMasterPassword
{
  protected static final String MSG_BUNDLE_NAME = "com.wm.app.passman.resources.PassManMsgBundle";
  /**
   * The bundle is loaded once when the class initializes, and a missing bundle makes
   * initialization fail with MissingResourceException.
   */
  protected static final ResourceBundle MSG_BUNDLE = ResourceBundle.getBundle("com.wm.app.passman.resources.PassManMsgBundle");

  protected static final String ID_PREFIX = "BAP.0003.";

  protected static final String DEFAULT_TITLE_MSG_ID = "BAP.0003.00017";

  protected static final String DEFAULT_MPW_PROMPT_MSG_ID = "BAP.0003.00018";

  protected static final String SHORT_MPW_PROMPT_MSG_ID = "BAP.0003.00021";

  protected static final int DEFAULT_ATTEMPTS_LIMIT = 3;

  /**
   * These are instance fields despite their constant-style names, and the constructor fills them
   * from the bundle.
   */
  private String DEFAULT_GUI_TITLE;

  private String DEFAULT_CONSOLE_TITLE;

  private String DEFAULT_PROMPT;

  private boolean _useGUI;

  private String _title;

  private String _prompt;

  public LoginMasterPassword()
  {
    DEFAULT_GUI_TITLE = MSG_BUNDLE.getString("BAP.0003.00017");

    // The console title is the BAP.0003.00018 text framed by blank lines, while the prompt uses
    // the text under SHORT_MPW_PROMPT_MSG_ID.
    DEFAULT_CONSOLE_TITLE = "\n\n" + MSG_BUNDLE.getString("BAP.0003.00018") + "\n\n";

    DEFAULT_PROMPT = MSG_BUNDLE.getString("BAP.0003.00021");

    _useGUI = true;
    _title = null;
    _prompt = null;
  }

  public void setUseGUI(String useGUI)
  {
    // new Boolean(String) is true only for "true" in any letter case, so null or any other text
    // selects the console.
    _useGUI = new Boolean(useGUI).booleanValue();
  }

  public void setTitle(String inTitle) {
    // A null argument leaves the earlier value, so once a title is set this setter can't restore
    // the default.
    if (inTitle != null)
      _title = inTitle;
  }

  public void setPrompt(String inPrompt) {
    if (inPrompt != null)
      _prompt = inPrompt;
  }

  public void setAttemptsLimit(String inLimitStr) {
    // Passes 3, the value of DEFAULT_ATTEMPTS_LIMIT, as the fallback limit.
    int limit = super.parseLoginAttemptsLimit(inLimitStr, 3);

    super.setLoginAttemptsLimit(limit);
  }

  @Override
  public WmSecureString retrieve(boolean inForceFlag)
    throws MasterPasswordException
  {
    // The user is asked only when nothing is cached or a reload is forced; otherwise the cached
    // value is reused.
    if ((_mpw == null) || (inForceFlag))
      _mpw = _useGUI ? masterFromGui() : masterFromConsole();

    return new WmSecureString(_mpw);
  }

  protected synchronized WmSecureString masterFromGui()
  {
    // hidden owner frame for the modal login dialog
    JFrame frame = new JFrame()
    {
      @Override
      public Dimension getPreferredSize() {
        // Gives the hidden frame a 200 by 100 preferred size for pack().
        return new Dimension(200, 100);
      }
    };
    frame.pack();
    frame.setVisible(false);

    String title = _title == null ? DEFAULT_GUI_TITLE : _title;
    String prompt = _prompt == null ? DEFAULT_PROMPT : _prompt;
    LoginDlg dialog = new LoginDlg(frame, true, title, prompt);

    dialog.pack();
    dialog.toFront();

    // The result is read only after setVisible(true) returns. If the dialog does not report
    // acceptance, an empty string is returned instead of the entered text.
    dialog.setVisible(true);

    WmSecureString returnStr = dialog.wasAccepted() ? new WmSecureString(dialog.getPassword()) : new WmSecureString("");

    // The owner frame is disposed once the password has been taken.
    frame.dispose();

    return returnStr;
  }

  protected synchronized WmSecureString masterFromConsole()
  {
    WmSecureString returnStr = null;

    // By default this uses the console title framed by blank lines and the same default prompt as
    // the dialog.
    String title = _title == null ? DEFAULT_CONSOLE_TITLE : _title;
    String prompt = _prompt == null ? DEFAULT_PROMPT : _prompt;

    try
    {
      Console c = Console.get(Console.NO_ECHO);
      // Console.NO_ECHO asks for input without echo. If reading throws IOException, the method
      // returns null.
      returnStr = c.readLine(prompt, title);
    }
    catch (IOException ioe)
    {
    }

    return returnStr;
  }

  @Override
  public void store(WmSecureString inPw)
    throws MasterPasswordException
  {
    // Only the in-memory value changes; nothing is validated or written to a file.
    _mpw = new WmSecureString(inPw);
  }

  @Override
  public void reset()
    throws MasterPasswordException
  {
    // Sets a fixed built-in master value in memory only.
    _mpw = new WmSecureString("manage");
  }

  public static void main(String[] args)
  {
    String prompt = "Test prompt";
    String title = "Test Title";

    testGui(prompt, title);

    testConsole(prompt, title);

    System.out.println("program ends");
    System.exit(0);
  }

  private static void testGui(String inPrompt, String inTitle)
  {
    LoginMasterPassword lmp = new LoginMasterPassword();
    lmp.setPrompt(inPrompt);
    lmp.setTitle(inTitle);
    lmp.setUseGUI("true");
    retrieveMaster(lmp, "dialog");
  }

  private static void testConsole(String inPrompt, String inTitle) {
    LoginMasterPassword lmp = new LoginMasterPassword();
    lmp.setPrompt(inPrompt);
    lmp.setTitle(inTitle);
    lmp.setUseGUI("false");
    retrieveMaster(lmp, "console");
  }

  private static void retrieveMaster(LoginMasterPassword inLmp, String inSource)
  {
    WmSecureString secPw = null;
    try
    {
      System.out.println("retrieve password from " + inSource);
      // Calls the no-argument retrieve, which is not defined in this class. Any exception is
      // printed with its type and message, and the password line then shows null.
      secPw = inLmp.retrieve();
    }
    catch (Exception e) {
      System.out.println("login master.retrieve threw this:  type(" + e.getClass().getName() + "), msg(" + e.getMessage() + ")");
    }

    System.out.println(inSource + " password: " + secPw);
  }
}
