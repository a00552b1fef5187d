/*
 * Declares the title and type accessors each open-style activity provides.
 */
package com.caldanor.eea.base.activity;

public interface IOPen {
    String  getTitleName();
     void  setTitleName(String titleName);

    String  getType();
    void  setType(String type);

}
