/*
 * Checked exception whose text is the class name, followed by ":" and the description when one was
 * given.
 */
package com.ixleto.payments.exception;

public class PT_Exception extends Exception
{
  private static final long serialVersionUID = -2131172676014184256L;
  private String mErrDesc;
  
  public PT_Exception()
  {

  }
  
  public PT_Exception(Throwable throwable) {
    super(throwable);
  }
  
  public PT_Exception(String pErrDesc)
  {
    super(pErrDesc);
    mErrDesc = pErrDesc;
  }
  
  @Override
  public String toString()
  {
    String lClassName = this.getClass().getName();

    String lExcepMsg = null;

    if (mErrDesc == null)
    {
      lExcepMsg = lClassName;
    }
    else
    {
      lExcepMsg = lClassName + ":" + mErrDesc;
    }
    return lExcepMsg;
  }
}
