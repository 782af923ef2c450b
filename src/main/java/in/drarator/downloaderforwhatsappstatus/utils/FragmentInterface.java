/*
 * Contract for a fragment to be told it became the visible one.
 */
package in.drarator.downloaderforwhatsappstatus.utils;

public interface FragmentInterface {
    void fragmentBecameVisible();
}
