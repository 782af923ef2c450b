/*
 * Shared string keys and one request code, usable without qualification in any class that
 * implements the interface, such as BaseFragment.
 */
package in.drarator.downloaderforwhatsappstatus.common;

public interface ICommonValue {

    String URL = "url";
    String TITLE = "title";
    String CREATED_BY = "created_by";
    String DISPLAY_IMAGE = "display_image";
    String IMAGE_WIDTH = "image_width";
    String IMAGE_HEIGHT = "image_height";

    String ALL_IMAGE_OBJECT = "all_image_object";
    String SELECTED_POSITION = "selected_position";
    String SELECTED_BOTTOM_POSITION = "selected_bottom_position";
    String SELECTED_TAB_ID = "selected_tab_id";
    String SUBCATEGORY_OBJECT = "subcategory_object";
    String SUBCATEOGRY_ID = "subcateogry_id";

    int REQUEST_IMAGE_DETAIL = 100;


}
