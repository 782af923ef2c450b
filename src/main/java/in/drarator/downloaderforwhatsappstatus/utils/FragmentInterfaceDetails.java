/*
 * Adds a hidden notice to the became-visible callback.
 */
package in.drarator.downloaderforwhatsappstatus.utils;

public interface FragmentInterfaceDetails {
    void fragmentBecameVisible();
    void fragmentBecameHide();
}
