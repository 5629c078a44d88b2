/* Stand-in for the platform's com.ixleto.iwapp.IwPluginInterface: a product screen's plug-in. The platform calls each hook with a
   HashMap (InObject -> IwPluginOut, ProductId, FLDNAMEVAL ...) around save, send and reject, and with the field list on UI events. */
package com.ixleto.iwapp;

import java.util.ArrayList;
import java.util.HashMap;

public interface IwPluginInterface
{
    HashMap beforeSave(HashMap pParams) throws Exception;

    HashMap afterSave(HashMap pParams) throws Exception;

    HashMap beforeSend(HashMap pParams) throws Exception;

    HashMap afterSend(HashMap pParams) throws Exception;

    HashMap beforeReject(HashMap pParams) throws Exception;

    HashMap afterReject(HashMap pParams) throws Exception;

    HashMap onBlurEvent(ArrayList pFields) throws Exception;

    HashMap onChangeEvent(ArrayList pFields) throws Exception;

    HashMap onFocusEvent(ArrayList pFields) throws Exception;
}
