package com.wm.lang.ns;

/**
 * Defines the interface for setting and retrieving auditing options
 * on an element.
 *
 */
public interface AuditableNSNode
{
  /**
   * These are the options for setAuditOption. They share the numbers 0 to 2 with
   * AuditSettings.PIPELINE_* but form a separate setting.
   */
  public static final int AUDIT_DISABLED = 0;
  public static final int AUDIT_ENABLE = 1;
  public static final int AUDIT_ENABLE_TOPLEVEL = 2;

  /** 
   * Gets the AUDIT_* option for this element.
   * @see #setAuditOption(int)
   */
  public int getAuditOption();

  /**
   * Sets the AUDIT_* option for this element.
   * @see #getAuditOption()
   */
  public void setAuditOption(int auditOption);

  /**
   * Get the audit settings for this element.
   */
  public AuditSettings getAuditSettings(); 
  
  /**
   * Set the audit settings for this element.
   */
  public boolean setAuditSettings(AuditSettings as); 
}
