package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

/**
 * Permission flow. Every callback carries the request code, so one presenter can handle several
 * requests.
 */
public interface PermissionContract {
    interface PermissionPresenter extends Listener {

        void onDenied(int requestCode);

        void onGranted(int requestCode);

        void onPermissionResult(int requestCode);

        void onSettingReturn(int requestCode);

        void begin();

        void stop();

        void reset();

        long getStartTime();

        long getEndTime();

        void setRetryCount(int retryCount);

        void setRequestCode(int requestCode);

        /**
         * Start and end are long values, and the interface does not enforce their order.
         */
        void setTimeRange(long start, long end);
    }

    interface PermissionView {
        /**
         * The two trailing ints are unnamed, and implementations decide what they mean. Every
         * request method below has the same shape.
         */
        void requestCamera(String[] cameraPermission, int requestCode, int i, int i1);

        void requestGranted(String[] locationPermission, int requestCode, int i, int i1);

        void requestAccess(String[] checkPermissions, int requestCode, int i, int i1);

        void requestContacts(String[] contactsPermission, int requestCode, int i, int i1);

        void requestSetting(String[] settingPermissions, int requestCode, int i, int i1);

        void requestStorage(String[] storagePermission, int requestCode, int i, int i1);

        void showGranted(int requestCode);

        void showNeedSetting(int requestCode);

        void showDenied(int requestCode);

        void showCamera(int requestCode);

        void showStorage(int requestCode);

        void showContacts(int requestCode);
    }
}
