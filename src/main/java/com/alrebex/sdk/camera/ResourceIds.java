package com.alrebex.sdk.camera;

/**
 * The resource ids the camera module reads, by kind; each is the value in the module's R class
 * ({@link R}, generated from the app's resources).
 */
public final class ResourceIds {

    public static final class Id {
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int btn_undo = R.id.btn_undo;
        public static final int camera_flash = R.id.camera_flash;
        public static final int camera_photo = R.id.camera_photo;
        public static final int camera_video = R.id.camera_video;
        public static final int camera_view = R.id.camera_view;
        public static final int cameralibrary_fr_delete = R.id.cameralibrary_fr_delete;
        public static final int cameralibrary_iv_image = R.id.cameralibrary_iv_image;
        public static final int et_input = R.id.et_input;
        public static final int fl_check = R.id.fl_check;
        public static final int fl_select_container = R.id.fl_select_container;
        public static final int fl_surface = R.id.fl_surface;
        public static final int focusImageView = R.id.focusImageView;
        public static final int hd_camera_bt_right = R.id.hd_camera_bt_right;
        public static final int hd_camera_iv_back = R.id.hd_camera_iv_back;
        public static final int hd_camera_rb_gallery = R.id.hd_camera_rb_gallery;
        public static final int hd_camera_rb_local_pic = R.id.hd_camera_rb_local_pic;
        public static final int hd_camera_rb_uploaded_pic = R.id.hd_camera_rb_uploaded_pic;
        public static final int hd_camera_rg_tabs_container = R.id.hd_camera_rg_tabs_container;
        public static final int hd_camera_tv_title = R.id.hd_camera_tv_title;
        public static final int hdcamera_album_cb_select = R.id.hdcamera_album_cb_select;
        public static final int hdcamera_album_cb_select_all = R.id.hdcamera_album_cb_select_all;
        public static final int hdcamera_album_fl_select_all = R.id.hdcamera_album_fl_select_all;
        public static final int hdcamera_album_rv_pictures = R.id.hdcamera_album_rv_pictures;
        public static final int hdcamera_album_tv_title = R.id.hdcamera_album_tv_title;
        public static final int hdcamera_bt_delete = R.id.hdcamera_bt_delete;
        public static final int hdcamera_bt_menu2 = R.id.hdcamera_bt_menu2;
        public static final int hdcamera_cb_select = R.id.hdcamera_cb_select;
        public static final int hdcamera_create_time = R.id.hdcamera_create_time;
        public static final int hdcamera_create_username = R.id.hdcamera_create_username;
        public static final int hdcamera_et_input_gallery = R.id.hdcamera_et_input_gallery;
        public static final int hdcamera_iv_back = R.id.hdcamera_iv_back;
        public static final int hdcamera_iv_picture = R.id.hdcamera_iv_picture;
        public static final int hdcamera_ll_menus_container = R.id.hdcamera_ll_menus_container;
        public static final int hdcamera_lv_projects = R.id.hdcamera_lv_projects;
        public static final int hdcamera_project_name = R.id.hdcamera_project_name;
        public static final int hdcamera_rv_picture_group = R.id.hdcamera_rv_picture_group;
        public static final int hdcamera_tv_date = R.id.hdcamera_tv_date;
        public static final int hdcamera_tv_delete = R.id.hdcamera_tv_delete;
        public static final int hdcamera_tv_edit = R.id.hdcamera_tv_edit;
        public static final int hdcamera_tv_gallery_name = R.id.hdcamera_tv_gallery_name;
        public static final int hdcamera_tv_name = R.id.hdcamera_tv_name;
        public static final int hdcamera_tv_project_name = R.id.hdcamera_tv_project_name;
        public static final int hdcamera_tv_title = R.id.hdcamera_tv_title;
        public static final int hdcamera_update_time = R.id.hdcamera_update_time;
        public static final int hsv = R.id.hsv;
        public static final int ib_cancel = R.id.ib_cancel;
        public static final int ib_finish = R.id.ib_finish;
        public static final int ib_ok = R.id.ib_ok;
        public static final int ib_photo_album = R.id.ib_photo_album;
        public static final int iv = R.id.iv;
        public static final int iv_camera_change = R.id.iv_camera_change;
        public static final int iv_check = R.id.iv_check;
        public static final int iv_finish = R.id.iv_finish;
        public static final int iv_next = R.id.iv_next;
        public static final int iv_normal = R.id.iv_normal;
        public static final int iv_pre = R.id.iv_pre;
        public static final int iv_preview = R.id.iv_preview;
        public static final int iv_square = R.id.iv_square;
        public static final int iv_take_photo = R.id.iv_take_photo;
        public static final int iv_upload = R.id.iv_upload;
        public static final int ll_name = R.id.ll_name;
        public static final int ll_select_project_container = R.id.ll_select_project_container;
        public static final int ll_setting_container = R.id.ll_setting_container;
        public static final int pb_loading = R.id.pb_loading;
        public static final int photo_listview = R.id.photo_listview;
        public static final int rb_blue = R.id.rb_blue;
        public static final int rb_red = R.id.rb_red;
        public static final int rg_color = R.id.rg_color;
        public static final int tv_bottom_left = R.id.tv_bottom_left;
        public static final int tv_bottom_middle = R.id.tv_bottom_middle;
        public static final int tv_bottom_right = R.id.tv_bottom_right;
        public static final int tv_des_tips = R.id.tv_des_tips;
        public static final int tv_index = R.id.tv_index;
        public static final int tv_left = R.id.tv_left;
        public static final int tv_number = R.id.tv_number;
        public static final int tv_right = R.id.tv_right;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_title_right = R.id.tv_title_right;
        public static final int tv_total = R.id.tv_total;
        public static final int ty_view = R.id.ty_view;
        public static final int vp_content = R.id.vp_content;
        public static final int vp_page = R.id.vp_page;
        public static final int vp_photos = R.id.vp_photos;
    }

    public static final class Layout {
        public static final int hdcamera_activity_gallery = R.layout.hdcamera_activity_gallery;
        public static final int hdcamera_activity_picture_detail = R.layout.hdcamera_activity_picture_detail;
        public static final int hdcamera_activity_picture_list_detail = R.layout.hdcamera_activity_picture_list_detail;
        public static final int hdcamera_activity_preview_picture = R.layout.hdcamera_activity_preview_picture;
        public static final int hdcamera_activity_sys_camera = R.layout.hdcamera_activity_sys_camera;
        public static final int hdcamera_activity_tuya_photo_list = R.layout.hdcamera_activity_tuya_photo_list;
        public static final int hdcamera_camera_surface = R.layout.hdcamera_camera_surface;
        public static final int hdcamera_camera_video_view = R.layout.hdcamera_camera_video_view;
        public static final int hdcamera_cameralibrary_item_image = R.layout.hdcamera_cameralibrary_item_image;
        public static final int hdcamera_dialog_add_gallery = R.layout.hdcamera_dialog_add_gallery;
        public static final int hdcamera_dialog_alert_content = R.layout.hdcamera_dialog_alert_content;
        public static final int hdcamera_dialog_input_text = R.layout.hdcamera_dialog_input_text;
        public static final int hdcamera_dialog_item_project = R.layout.hdcamera_dialog_item_project;
        public static final int hdcamera_dialog_list_content = R.layout.hdcamera_dialog_list_content;
        public static final int hdcamera_item_album_child_content = R.layout.hdcamera_item_album_child_content;
        public static final int hdcamera_item_album_group_content = R.layout.hdcamera_item_album_group_content;
        public static final int hdcamera_item_gallery = R.layout.hdcamera_item_gallery;
        public static final int hdcamera_item_picture_group = R.layout.hdcamera_item_picture_group;
        public static final int hdcamera_item_picture_list = R.layout.hdcamera_item_picture_list;
        public static final int hdcamera_item_picture_list_child = R.layout.hdcamera_item_picture_list_child;
        public static final int hdcamera_photo_page_view_content = R.layout.hdcamera_photo_page_view_content;
        public static final int item_picture = R.layout.item_picture;
    }

    public static final class Style {
        public static final int AlertDialogStyle = R.style.AlertDialogStyle;
        public static final int DialogStyle = R.style.DialogStyle;
        public static final int MyDialogStyleBottom2 = R.style.MyDialogStyleBottom2;
    }

    public static final class Drawable {
        public static final int common_picture_loading = R.drawable.common_picture_loading;
    }

    public static final class Drawable2 {
        public static final int common_picture_loading = R.drawable.common_picture_loading;
        public static final int photo_back = R.drawable.photo_back;
        public static final int photo_ok = R.drawable.photo_ok;
        public static final int selector_hdcamera_icon_check = R.drawable.selector_hdcamera_icon_check;
        public static final int selector_hdcamera_icon_dir = R.drawable.selector_hdcamera_icon_dir;
        public static final int selector_hdcamera_icon_picture = R.drawable.selector_hdcamera_icon_picture;
        public static final int selector_hdcamera_icon_upload = R.drawable.selector_hdcamera_icon_upload;
    }

    public static final class Strings {
        public static final int delete_or_not = R.string.delete_or_not;
        public static final int dialog_delete_photo_tip = R.string.dialog_delete_photo_tip;
    }

    private ResourceIds() {
    }
}
