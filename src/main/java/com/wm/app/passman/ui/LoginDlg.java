/*
 * Shows a Swing dialog, modal or not, that asks for a password, with a splash image, a prompt
 * label, a password field and OK and Cancel buttons. When no title or prompt is given, the
 * constructor takes them from PassManMsgBundle, then builds the components, packs the window and
 * centres it. Either button, or closing the window, goes through close, which records whether the
 * input was accepted and disposes the dialog. A caller shows the dialog, then reads wasAccepted
 * and getPassword after it closes, as main does in its demo.
 */
package com.wm.app.passman.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class LoginDlg
    extends JDialog
{

    //=========================================================================
    // Statics...
    //=========================================================================

    protected final static String MSG_BUNDLE_NAME =
	"com.wm.app.passman.resources.PassManMsgBundle";
    /**
     * Loaded once when the class initialises; if the bundle cannot be found, getBundle throws
     * MissingResourceException and the class fails to initialise.
     */
    protected final static ResourceBundle MSG_BUNDLE =
	ResourceBundle.getBundle( MSG_BUNDLE_NAME );
    protected final static String ID_PREFIX = "BAP.0003.";
    /**
     * Prefix plus suffix gives BAP.0003.00017, the title entry in PassManMsgBundle; the next three
     * constants resolve the same way to the prompt, OK and Cancel texts.
     */
    protected final static String DEFAULT_TITLE_MSG_ID = ID_PREFIX + "00017";
    protected final static String DEFAULT_MPW_PROMPT_MSG_ID = ID_PREFIX + "00018";
    protected final static String OK_BUTTON_TITLE_MSG_ID = ID_PREFIX + "00019";
    protected final static String CANCEL_BUTTON_TITLE_MSG_ID = ID_PREFIX + "00020";
    /**
     * Column count for the JPasswordField, which sets its preferred width; it does not limit how
     * many characters can be typed.
     */
    protected final static int PW_FIELD_LEN = 20;

    /**
     * Queues the focus request on the event dispatch thread so it runs after the events already
     * pending, such as those from showing the dialog; a null component is ignored.
     */
    public static void requestDelayedFocus (final Component c)
    {
	if (c != null) {
	    //
	    // Requesting focus for an item while the dialog is being shown can
            // unexpectedly cause the item to be scrolled to the visible area.
            // 
            // So, use a delay, let any visibility scrolling occur and then 
            // request focus.
	    //
	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			// The pause runs on the event dispatch thread; an interrupt only cuts it short, and
			// focus is still requested afterwards.
			try {Thread.sleep(100);} catch (InterruptedException ie) {};
			c.requestFocus();
		    }
		});
	}
    }

    //=========================================================================
    // Members...
    //=========================================================================

    // Action strings...

    protected String ACTION_CANCEL = "action.cancel";
    /**
     * Set as the buttons' action commands and compared in close; the window-closing handler passes
     * ACTION_CANCEL directly as a String.
     */
    protected String ACTION_LOGIN = "action.login";

    // GUI Controlls...

    private JPasswordField passwordTextField = null;

    // Other data...

    protected String title = null;
    protected String prompt = null;
    /**
     * False until close runs, so wasAccepted reports false for a dialog that has not been closed.
     */
    private boolean accepted;

    //=========================================================================
    // Constructors...
    //=========================================================================

    /** 
     * Login dialog constructor
     *
     * @param inParent The parent frame
     * @param inModal Is the dialog modal?
     */
    public LoginDlg( Frame inParent, 
		     boolean inModal )
    {
	this( inParent, inModal, null );
    }

    /** 
     * Login dialog constructor
     *
     * @param inParent The parent frame
     * @param inModal Is the dialog modal?
     * @param inTitle The dialog title, or null for the default title
     */
    public LoginDlg( Frame inParent, 
		     boolean inModal,
		     String inTitle )
    {
	this( inParent, inModal, inTitle, null );
    }

    /** 
     * Login dialog constructor
     *
     * @param inParent The parent frame
     * @param inModal Is the dialog modal?
     * @param inTitle The dialog title, or null for the default title
     * @param inPrompt The password prompt, or null for the default prompt
     */
    public LoginDlg( Frame inParent, 
		     boolean inModal,
		     String inTitle,
		     String inPrompt )
    {
	super( inParent, inModal );

	title = ( inTitle == null )
	    ? MSG_BUNDLE.getString( DEFAULT_TITLE_MSG_ID )
	    : inTitle;

	prompt = ( inPrompt == null )
	    ? MSG_BUNDLE.getString( DEFAULT_MPW_PROMPT_MSG_ID )
	    : inPrompt;

	// Must come after the title and prompt assignments, because initComponents reads both fields.
	initComponents();

	// pack comes before centerWindow, which needs the final width and height; before packing, both
	// are zero.
	pack();
	centerWindow();
    }

    /**
     * Returns true when the user pressed the Ok button
     */
    public boolean wasAccepted()
    {
	return accepted;
    }

    public char[] getPassword()
    {
	// JPasswordField returns a new char array on each call, so the caller can clear it after use
	// without affecting the field.
	return passwordTextField.getPassword();
    }

    /**
     * Center the window
     */
    protected void centerWindow()
    {
	final Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
	final Point center = new Point((int)screen.getCenterX(), (int)screen.getCenterY());
	final Point newLocation = new Point(center.x - getWidth() / 2, center.y - getHeight() / 2);
	// Example: on a 1920x1080 screen the centre is (960, 540), so a 400x300 dialog goes to (760,
	// 390). A dialog larger than the screen fails this check and keeps its default location.
	if (screen.contains(newLocation.x, newLocation.y, getWidth(), getHeight())) {
	    setLocation(newLocation);
	}

    }

    /**
     * Initialize the GUI components used by this dialog
     */
    protected void initComponents()
    {
	final Container contents = getContentPane();
	contents.setLayout( new BorderLayout() );


	setTitle( title );
	setResizable( false );

        // Closing from the title bar counts as cancel, so wasAccepted is false afterwards.
        addWindowListener( new WindowAdapter()
            {
		public void windowClosing(WindowEvent evt)
		{
		    close( ACTION_CANCEL );
		}
            }
        );
	
        getAccessibleContext().setAccessibleDescription(
	    "login dialog"  );

	// Paints the title over the splash image near its bottom-right corner: a grey copy first, then
	// a coloured copy one pixel up and to the left, giving a drop-shadow look.
	final JLabel splashLabel = new JLabel() {
		public void paint(Graphics g) {
		    super.paint(g);
		    final Font lf = new Font("SansSerif", Font.BOLD, 16);
		    g.setFont(lf);
		    final FontMetrics metrics = getFontMetrics(lf);
		    final Rectangle2D textBounds = metrics.getStringBounds( title, g );
		    // Example: a 400x200 label with text 150 wide and 20 high gives x = 240 and y = 160;
		    // the clamps below keep the position from going negative when the text is larger than
		    // the label.
		    int x = getWidth() - 10 - (int) textBounds.getWidth();
		    int y = getHeight() - 20 - (int) textBounds.getHeight();
		    x = Math.max( 0, x );
		    y = Math.max( 0, y );
		    g.setColor( new Color( 175, 175, 175 ) );
		    g.drawString( title, x, y );
		    g.setColor(new Color( 12, 63, 129 ) );
		    g.drawString( title, x - 1, y - 1 );
                }

	    };
	// The path is resolved against the process working directory, not the classpath.
	splashLabel.setIcon(new ImageIcon("resources" + File.separator+ "splash.jpg"));
	splashLabel.setHorizontalAlignment(SwingConstants.CENTER);
	splashLabel.setHorizontalTextPosition(SwingConstants.CENTER);
	contents.add(splashLabel, BorderLayout.NORTH);
	
	final JPanel panel = new JPanel();
	panel.setLayout( new GridBagLayout() );

	final JLabel passwordLabel = new JLabel();
	passwordLabel.setText( prompt );
	
	GridBagConstraints gbc = null;
	gbc = new GridBagConstraints();
	gbc.gridx = 0; gbc.gridy = 0;
	gbc.anchor = GridBagConstraints.WEST;
	gbc.insets = new Insets( 11, 12, 0, 0 ) ;                // top, left, bottom, right
	panel.add( passwordLabel, gbc );
        
	passwordTextField = new JPasswordField( PW_FIELD_LEN );
	passwordTextField.setEchoChar('\u2022');
	gbc = new GridBagConstraints();
	gbc.gridx = 1; gbc.gridy = 0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	// Only the field has weightx 1, so it takes all the spare horizontal space in row 0.
	gbc.weightx = 1;
	gbc.insets = new Insets( 11, 7, 0, 11 );                 // top, left, bottom, right
	panel.add( passwordTextField, gbc );

	// Create the button panel
	final JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );

	// Add the ok and cancel buttons
	final JButton loginButton = new JButton();
	loginButton.setText( MSG_BUNDLE.getString( OK_BUTTON_TITLE_MSG_ID ) );
	loginButton.setActionCommand( ACTION_LOGIN );
	loginButton.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent evt)
		{
		    close(evt);
		}
	    }
	    );
	buttonPanel.add(loginButton);
        
	buttonPanel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
        
	final JButton cancelButton = new JButton();
	cancelButton.setText( MSG_BUNDLE.getString( CANCEL_BUTTON_TITLE_MSG_ID ) );
	cancelButton.setActionCommand( ACTION_CANCEL );
	cancelButton.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent evt)
		{
		    close(evt);
		}
	    }
	    );
	buttonPanel.add(cancelButton);
	
	gbc = new GridBagConstraints();
	// Row 3 only places the buttons below row 0; rows 1 and 2 hold nothing, so GridBagLayout gives
	// them no height. gridwidth 2 spans both the label and field columns.
	gbc.gridx = 0; gbc.gridy = 3; gbc.gridwidth = 2;
	gbc.insets = new Insets( 17, 12, 11, 11 );               // top, left, bottom, right
	panel.add( buttonPanel, gbc );

        
	contents.add( panel, BorderLayout.CENTER );  
        
	// Pressing Enter in the password field then triggers OK.
	getRootPane().setDefaultButton(loginButton);

	final JButton[] buttons = new JButton[] {
	    loginButton,
	    cancelButton
	};

	equalizeButtonSizes( buttons );

	requestDelayedFocus( this.passwordTextField );
    }

    /**
     * Make all the buttons equal sizes
     */
    protected void equalizeButtonSizes (JButton[] buttons)
	{
	    final Dimension maxSize = new Dimension(0, 0);
	    // Needs at least one button, because the first button's font and border are used to size
	    // all of them.
	    final FontMetrics metrics = buttons[0].getFontMetrics(buttons[0].getFont());

	    final Graphics gfx = this.getGraphics();
            for (int i=0; i<buttons.length; i++)
		{
		    final Rectangle2D textBounds = 
			metrics.getStringBounds( buttons[i].getText(), gfx );

		    // Example: if OK measures 16x15 and Cancel 40x15, maxSize becomes 40x15 before the
		    // border insets are added.
		    maxSize.width = Math.max(maxSize.width, (int) textBounds.getWidth());
		    maxSize.height = Math.max(maxSize.height, (int) textBounds.getHeight());
		}

            final Insets insets = buttons[0].getBorder().getBorderInsets( buttons[0] );
            
            maxSize.width += insets.left + insets.right;
            maxSize.height += insets.top + insets.bottom;
            
            for (int i=0; i<buttons.length; i++) 
		{
		    // Setting the maximum size as well keeps BoxLayout from stretching either button past
		    // the shared size.
		    buttons[i].setPreferredSize( maxSize );
		    buttons[i].setMaximumSize( maxSize );
		}
	}

    /** 
     * Closes the dialog
     *
     * @param inActionCommand The command that closed this dialog
     */
    protected void close( Object inActionCommand )
    {
	// Accepts an ActionEvent from a button or any other non-null object, whose toString is used as
	// the command; a null argument fails at toString.
	String action = null;

	if (inActionCommand instanceof ActionEvent) 
	    {
		action = ((ActionEvent)inActionCommand).getActionCommand();
	    }
	else 
	    {
		action = inActionCommand.toString();
	    }
            
        // Any command other than ACTION_CANCEL, ACTION_LOGIN included, leaves accepted true.
        this.accepted = true;

	if (action.equals( ACTION_CANCEL ))
            {
		this.accepted = false;
            }
	else if (action.equals( ACTION_LOGIN ))
            {
            }

        // For a modal dialog, hiding it lets the caller's setVisible(true) call return, after
        // which the caller reads the result.
        setVisible(false);
        dispose();
    }    

    /**
     * Manual demo: an invisible 300x300 frame parents a modal dialog with a custom title and
     * prompt, and the outcome is printed.
     */
    public static void main (String args[])
	{
	    final JFrame frame = new JFrame() {
		public Dimension getPreferredSize() {
		    return new Dimension(300, 300);
		}
	    };
	    frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
	    frame.pack();
	    frame.setVisible( false );

	    final LoginDlg dialog = new LoginDlg(frame, true, "Test title", "Enter" );
	    // Both handlers end the process with System.exit(0) once the window is closing or closed.
	    dialog.addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
			System.exit(0);
		    }
		    
		    public void windowClosed(WindowEvent e) {
			System.exit(0);
		    }
		});
	    dialog.pack();
	    dialog.setVisible( true );

	    final String msg = dialog.wasAccepted() ? 
		"password: " + new String( dialog.getPassword() ) :
		"cancelled, no password!";

	    System.out.println( msg );
	}

    
}

// EOF
