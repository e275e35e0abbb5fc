package com.wm.lang.xml.token;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

public class WMTokenSource implements TokenSource
{
  TokenProcessor tp;
  Reader reader;
  InputBuffer buf = new TrickleBlockInputBuffer();
  EntityTable geTable;
  ArrayList notationTable;

  public WMTokenSource(TokenProcessor tp, Reader reader, boolean expandDTD, int syntax, boolean loadOnDemand)
  {
    this.tp = tp;
    this.reader = reader;
    tp.setTokenSource(this);
  }
  public void isXml(boolean xml) {}
  public EntityTable getGeTable() { return geTable; }
  public ArrayList getNotationTable() { return notationTable; }
  public Token nextToken() throws IOException, TokenException { return null; }
  public SourceBuffer getSourceBuffer() { return buf; }
  public void close() { buf.close(); }
  public String getSystemID() { return null; }
  public String getPublicID() { return null; }
}
