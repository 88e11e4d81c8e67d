package org.n52.security.service.enforcement.servicerequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.n52.security.common.protocol.artifact.Payload;

/** This class represents a query string as {@link Payload}. It provides access to the underlying KVPs. After
 * manipulations, a query string must be available again. To get a query string as {@link String}, use
 * {@link #toString()}.
 * 
 */
public class QueryStringPayload implements Payload {
    /**
     * Maps Key to String. Key makes lookups ignore case, and LinkedHashMap keeps insertion order,
     * so toString emits the parameters in parse order.
     */
    private Map mParameterMap;
    private String mPrefix = "";
    private String mSuffix = "";

    /** C'tor that takes a QUERYSTRING. Extracts the KVPs from it.
     * 
     * @param pQueryString to extract KVPs from */
    public QueryStringPayload(String pQueryString) {
        mParameterMap = new LinkedHashMap();
        // split drops trailing empty tokens, and an inner "&&" yields an empty token that the
        // length check below skips.
        String[] lKVPs = pQueryString.split("&");

        // alle KVPs durchgehen
        for (int i = 0; i < lKVPs.length; i++) {
            // Limit 2 keeps any further '=' in the value, so "f=a=b" gives key "f" and value
            // "a=b". "x=" gives ["x", ""] and is kept with an empty value.
            String[] tKVP = lKVPs[i].split("=", 2);

            // Hinzufuegen nur wenn nach dem Split zwei Tokens vorhanden.
            // Das ist allemal besser, als irgendwas leer oder null
            // in die Map zu stecken.
            if (tKVP.length == 2) {
                // A token without '=', such as "flag", is dropped. A repeated key in any case
                // overwrites the value but keeps the first spelling and position.
                addParameter(tKVP[0], tKVP[1]);
            }
        }
    }

    /** Returns an iterator over the parameter map.
     * 
     * @return iterator over the parameter map */
    public Iterator iterator() {
        return mParameterMap.entrySet().iterator();
    }

    /** Returns the number of parameters.
     * 
     * @return number of parameters */
    public int size() {
        return mParameterMap.size();

    }

    /** Returns the value for the parameter KEY.
     * 
     * @param pKey to retrieve the value
     * @return the value for key or null if no such key present. */
    public String getParameterValue(String pKey) {
        return (String) mParameterMap.get(new Key(pKey));
    }

    /** Like {@link #getParameterValue(String)} but returns an array version split over the comma (",") character.
     * 
     * @param pKey to retrieve the value
     * @return the values for key
     * @see #getParameterValue(String) */
    public String[] getParameterValues(String pKey) {
        String lValues = getParameterValue(pKey);

        // A missing or empty value gives an empty array rather than [""].
        if (lValues == null || lValues.equals("")) {
            return new String[0];
        }

        // Limit -1 keeps empty items, so "a,,b," gives ["a", "", "b", ""].
        return lValues.split(",", -1);
    }

    /** Replaces the VALUE for KEY.
     * 
     * @param pKey to replace
     * @param pValue replace with */
    public void replaceParameter(String pKey, String pValue) {
        // Same as addParameter. An existing key keeps its position and spelling and only gets the
        // new value.
        mParameterMap.put(new Key(pKey), pValue);
    }

    /** Adds pair KEY/VALUE.
     * 
     * @param pKey to add
     * @param pValue to add */
    public void addParameter(String pKey, String pValue) {
        mParameterMap.put(new Key(pKey), pValue);
    }

    /** Concatenates the elements of PLIST using PSEPARATOR.
     * 
     * @param pList to concat
     * @param pSeparator for concatenation.
     * @return concatenated string */
    public static String listToString(List pList, String pSeparator) {
        // An empty list gives "". Otherwise every element but the last gets the separator, so [a,
        // b, c] with "&" gives "a&b&c".
        if (pList.size() == 0) {
            return "";
        }

        StringBuffer lCSV = new StringBuffer();
        String tValue;

        int i = 0;

        // Alle StringObjekte durchlaufen und mit Trenner hinten anhaengen,
        // fuer das letzte Stringobjekt darf kein Trenner erstellt werden,
        // deswegen ist die Schleife nur bis zum vorletzten Stringobjekt.
        for (i = 0; i < pList.size() - 1; i++) {
            tValue = (String) pList.get(i);
            lCSV.append(tValue + pSeparator);
        }

        // Letztes Paar hinzufuegen
        tValue = (String) pList.get(i);
        lCSV.append(tValue);
        return lCSV.toString();
    }

    /** Returns an {@link InputStream} over the request content.
     * 
     * @return {@link InputStream} over the request content.
     * @see org.n52.security.common.protocol.artifact.Payload#getAsStream() */
    public InputStream getAsStream() {
    	// getBytes uses the platform default charset.
    	return new ByteArrayInputStream(toString().getBytes());
    }

    /** Generates the string from the underlying KVPs.
     * 
     * @return the string from the underlying KVPs.
     * @see java.lang.Object#toString() */
    public String toString() {
        List lKVPList = new ArrayList();
        Map.Entry tEntry;
        Iterator itr;

        for (itr = mParameterMap.entrySet().iterator(); itr.hasNext();) {
            tEntry = (Map.Entry) itr.next();
            // Keys print with their stored spelling, and values are written exactly as stored,
            // without URL encoding.
            lKVPList.add(tEntry.getKey() + "=" + tEntry.getValue());
        }

        // Prefix and suffix stay "" because nothing here sets them.
        return mPrefix + listToString(lKVPList, "&") + mSuffix;
    }

}
