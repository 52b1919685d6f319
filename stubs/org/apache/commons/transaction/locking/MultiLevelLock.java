// Stand-in, for the tests' WebDAV server only: commons-transaction 1.1's MultiLevelLock with the
// void release(Object) of the older version that the Slide 2.1 server was compiled against.
package org.apache.commons.transaction.locking;

public interface MultiLevelLock {

    boolean acquire(Object ownerId, int targetLockLevel, boolean wait, boolean reentrant, long timeoutMSecs)
        throws InterruptedException;

    int getLockLevel(Object ownerId);

    default void release(Object ownerId) {
        ((GenericLock)this).release(ownerId);
    }

}
