package com.prileza.wsmguest.service;

/**
 * What MyCloudService keeps in its list of observers.
 */
public interface MyCloudObserver {
}
