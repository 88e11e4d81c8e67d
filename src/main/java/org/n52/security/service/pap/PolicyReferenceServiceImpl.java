package org.n52.security.service.pap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.naming.Name;

import org.apache.log4j.Logger;
import org.n52.security.common.protocol.PolicyReferenceService;
import org.n52.security.common.protocol.artifact.PolicyReference;
import org.n52.security.common.protocol.artifact.PolicyReferenceServiceException;

/** An implementation for a {@link org.n52.security.common.protocol.PolicyReferenceService} that provides access to
 * {@link org.n52.security.common.protocol.artifact.PolicyReference}s. The maximum number of references one instance of
 * this class can hold is determined by a constructor argument.
 * 
 * 
 */
public class PolicyReferenceServiceImpl implements PolicyReferenceService {
    private static Logger sLogger = Logger.getLogger(PolicyReferenceServiceImpl.class);
    private static DateFormat sDateFormat = DateFormat.getDateInstance();
    Timer mInvalidationTimer ;
    Map mReferencesMap;
    long mMaxReferences;
    File mTempRefFile;

    /** @param pMaxReferences the maximum number of references this service can hold
     * @param pInvalidationCheckPeriod tells this service how often it should remove obsolete references from its
     *        buffer.
     * @param pDeleteTempFileOnStart if set to true an existing temp file from previous executions is deleted
     * @param pRefFileName the file name to use as temp file */
    public PolicyReferenceServiceImpl(long pMaxReferences, long pInvalidationCheckPeriod, boolean pDeleteTempFileOnStart,
                                      String pRefFileName) {
        // The temp file is deleted before restoring, so passing true always starts with an empty
        // map.
        mTempRefFile = new File(pRefFileName);

        if (pDeleteTempFileOnStart) {
            clearTempFile();
        }

        Map lTempRefMap = new HashMap();

        if (mTempRefFile.exists()) {
            FileInputStream lFileIn = null;
            ObjectInputStream ois = null;

            try {
                lFileIn = new FileInputStream(mTempRefFile);
                ois = new ObjectInputStream(lFileIn);
                // The restored map replaces the empty one. On any failure the service starts empty
                // and only logs. A restored map may hold more than the maximum; addReference then
                // refuses until expiry shrinks it.
                lTempRefMap = (Map) ois.readObject();
                sLogger.info("Restored " + lTempRefMap.size() + " references from temp file.");
            } catch (IOException e) {
                sLogger.warn("Could not restore policy references from " + mTempRefFile, e);
            } catch (ClassNotFoundException e) {
                sLogger.error("Temporary policy reference file " + mTempRefFile +
                              " contains classes that are not available", e);
            } finally {
                try {
                    if (ois != null) {
                        ois.close();
                    } else if (lFileIn != null) {
                        lFileIn.close();
                    }
                } catch (IOException e1) {
                    sLogger.error("Could not close " + mTempRefFile, e1);
                }
            }
        }

        // Wrapping gives per-call locking to readers that are not synchronized on this object,
        // such as resolveReference.
        mReferencesMap = Collections.synchronizedMap(lTempRefMap);
        mMaxReferences = pMaxReferences;

        // A period of zero or less disables automatic expiry. The daemon timer does not keep the
        // JVM alive, and the first run comes one period after construction.
        if (pInvalidationCheckPeriod > 0) {
            mInvalidationTimer = new Timer(true);
            mInvalidationTimer.schedule(new ReferenceInvalidator(), pInvalidationCheckPeriod,
                                        pInvalidationCheckPeriod);
        }
    }

    /** This method clears the temp file. */
    public synchronized void clearTempFile() {
        // Only the file is removed; the in-memory map is untouched. A failed delete is ignored and
        // only a success is logged.
        sLogger.debug("Trying to delete temp file");

        if (mTempRefFile.exists()) {
            boolean lDelSuccess = mTempRefFile.delete();

            if (sLogger.isDebugEnabled() && lDelSuccess) {
                sLogger.debug("Deleted persistent references");
            }
        }
    }

    /** Add REFERENCE to this service.
     * 
     * @param pReference to add
     * @throws PolicyReferenceServiceException if the reference contains a duplicate name or the maximum number of
     *         references is reached
     * @see org.n52.security.common.protocol.PolicyReferenceService#addReference(org.n52.security.common.protocol.artifact.PolicyReference) */
    public synchronized void addReference(PolicyReference pReference)
                                   throws PolicyReferenceServiceException {
        // Uses >=, so a maximum of 0 or less rejects every add.
        if (mReferencesMap.size() >= mMaxReferences) {
            throw new PolicyReferenceServiceException("Exceeding maximum number of policy references.");
        }

        // Duplicates are detected by the reference id string, which is also the map key.
        if (mReferencesMap.containsKey(pReference.getReference())) {
            throw new PolicyReferenceServiceException("Could not add reference. Reference already in use.");
        }

        mReferencesMap.put(pReference.getReference(), pReference);

        // Every mutation rewrites the whole file.
        writeTempFile();
    }

    private synchronized void writeTempFile() {
        sLogger.debug("Writing temp file");

        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(new FileOutputStream(mTempRefFile));
            // The synchronized wrapper itself is serialized, so every value must be Serializable.
            // A failure is logged and the in-memory map stays as it is.
            oos.writeObject(mReferencesMap);
        } catch (IOException e2) {
            sLogger.warn("Could not store policy references in " + mTempRefFile, e2);
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                sLogger.error("Could not close " + mTempRefFile, e);
            }
        }
    }

    /** Clears this service from references that expired before PEXPIRATIONINSTANT.
     * 
     * @param pExpirationInstant the instant since when references are to be deleted.
     * @see org.n52.security.common.protocol.PolicyReferenceService#clearExpiredReferences(java.util.Date) */
    public synchronized void clearExpiredReferences(Date pExpirationInstant) {
        if (sLogger.isDebugEnabled()) {
            sLogger.debug("Deleting all references that are older than " +
                          sDateFormat.format(pExpirationInstant));
        }

        List lSortedReferences = new ArrayList(mReferencesMap.values());
        PolicyReference tRef;
        // Sorted ascending by expiration, so the loop can stop at the first reference that has not
        // expired.
        Collections.sort(lSortedReferences, new PolicyReferenceExpirationComparator());

        int lReferencesCount = mReferencesMap.size();
        int lRemovedReferencesCount = 0;

        for (Iterator iter = lSortedReferences.iterator(); iter.hasNext();) {
            tRef = (PolicyReference) iter.next();

            // Uses strict before, so a reference expiring exactly at the given instant is kept.
            if (!((tRef.getExpiration()).before(pExpirationInstant))) {
                break;
            }

            mReferencesMap.remove(tRef.getReference());
            lRemovedReferencesCount++;
        }

        // Written even when nothing was removed.
        writeTempFile();

        sLogger.debug("Removed " + lRemovedReferencesCount + " from " + lReferencesCount + " references");
    }

    /** Returns the {@link PolicyReference} associated with PREFERENCE.
     * 
     * @param pReference the id of the reference
     * @return the PolicyReference associated with PREFERENCE or null if this service does not hold such a
     *         PolicyReference
     * @see org.n52.security.common.protocol.PolicyReferenceService#resolveReference(java.lang.String) */
    public PolicyReference resolveReference(String pReference) {
        // Returns null for an unknown id.
        return (PolicyReference) mReferencesMap.get(pReference);
    }

    /** Returns all references onto the policies living on PNAME.
     * 
     * @param pName to find references for
     * @return the references onto the policies living on PNAME or an empty array if no references or policies can be
     *         found
     * @see org.n52.security.common.protocol.PolicyReferenceService#getReferences(javax.naming.Name) */
    public synchronized PolicyReference[] getReferences(Name pName) {
        PolicyReference tRef;
        List lReturnRefs = new ArrayList();

        for (Iterator iter = mReferencesMap.values().iterator(); iter.hasNext();) {
            tRef = (PolicyReference) iter.next();

            // Exact Name equality, so references to policies below pName are not included.
            if (tRef.getPath().equals(pName)) {
                lReturnRefs.add(tRef);
            }
        }

        return (PolicyReference[]) lReturnRefs.toArray(new PolicyReference[lReturnRefs.size()]);
    }

    /** Deletes the policy reference associated with PREFERENCE.
     * @param pReference the id of the reference to delete
     * @see org.n52.security.common.protocol.PolicyReferenceService#deleteReference(java.lang.String) */
    public synchronized void deleteReference(String pReference) {
        // Removing an unknown id is a no-op, but the file is still rewritten.
        mReferencesMap.remove(pReference);
        writeTempFile();
    }

    /** A comparator for {@link PolicyReference}.
     *         
     */
    class PolicyReferenceExpirationComparator implements Comparator, Serializable {
        
        /** Compares the expiration dates.
         *
         * @param pO1 {@link PolicyReference} to compare with PO2.
         * @param pO2 {@link PolicyReference} to compare with PO1.
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object) */
        public int compare(Object pO1, Object pO2) {
            PolicyReference lTheFirst;
            PolicyReference lTheSecond;

            // Mixed types throw ClassCastException, as the Comparator contract permits.
            if ((pO1 instanceof PolicyReference) && (pO2 instanceof PolicyReference)) {
                lTheFirst = (PolicyReference) pO1;
                lTheSecond = (PolicyReference) pO2;
            } else {
                throw new ClassCastException("Object must be of type PolicyReference");
            }

            // Every reference needs a non-null expiration, or sorting throws NullPointerException.
            return lTheFirst.getExpiration().compareTo(lTheSecond.getExpiration());
        }
    }

    /** Encapsulates a time task for removing all expired references.
     * 
     * 
     */
    private class ReferenceInvalidator extends TimerTask {
        /** Calls {@link #clearExpiredReferences(Date)} with currently <code>new {@link Date}</code>.
         * 
         * @see java.util.TimerTask#run() */
        public void run() {
            // Runs on the timer thread. Because clearExpiredReferences is synchronized, it does
            // not interleave with addReference or deleteReference.
            clearExpiredReferences(new Date());
        }
    }
}
