/*
 * Adds and removes listeners passed as plain Object; each implementation picks the types it
 * accepts.
 */
package com.telvoza.helpers;

interface DRSubject {

    void register(Object object);

    void unregister(Object object);

}
