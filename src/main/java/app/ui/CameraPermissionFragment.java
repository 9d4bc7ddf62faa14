/*
 * Invisible fragment that opens the camera when it is first created and closes the picker when the
 * camera returns no result. Permission results arrive in handlePermissions. It launches the camera
 * only when camera permission is held and, before Android Q, write-storage permission too.
 * Otherwise it shows a toast for the first missing permission and closes the picker. A captured
 * item is selected and, if selectItem returns 0, the selection is confirmed at once.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.base.BaseFragment;
import app.club.dialogs.MediaUtils;
import app.image.ImageUtils;
import app.model.ProfileItem;
import app.permission.PermissionState;
import app.permission.PermissionUtils;

import com.garmefen.garmefen.R;

/**
 * 该类内容：启动拍照
 */
public class CameraPermissionFragment extends BaseFragment {
  // Result code reported when the camera is left without a result
  public final static int NO_RESULT = 0;

  @Override
  public final int getLayoutResId() {
    return R.layout.ps_empty;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Skipped when the fragment is restored from saved state, so recreation does not open the
    // camera a second time.
    if (savedInstanceState == null) {
      launchCamera(); // Launch the camera when this fragment is first activated
    }
  }

  @Override
  public final void onItemSelected(ProfileItem profileItem) {
    if (selectItem(profileItem, false) == 0) {
      // Directly complete the activity when the selection succeeds
      confirmSelection();
    } else {
      closePicker();
    }
  }

  @Override
  public final void handlePermissions(String[] permissions) {
    onPermissionResult();
    pictureConfig.getClass();
    boolean hasCameraPermission = PermissionUtils.hasPermissions(getContext(),
     new String[]{"android.permission.CAMERA"});
    boolean hasExternalStoragePermission;
    if (ImageUtils.isAndroidQOrLater()) {
      // From Android Q on, storage permission is not checked, so the camera result alone decides.
      hasExternalStoragePermission = hasCameraPermission;
    } else {
      hasExternalStoragePermission = hasCameraPermission && PermissionUtils.hasPermissions(
       getContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }
    if (hasExternalStoragePermission) {
      launchCamera();
    } else {
      // Camera is checked first, so when both permissions are missing only the camera toast
      // appears.
      if (!PermissionUtils.hasPermissions(getContext(), new String[]{"android.permission.CAMERA"})) {
        MediaUtils.showToast(getContext(), getString(R.string.ps_camera));
      } else if (!PermissionUtils.hasPermissions(getContext(),
       new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
        MediaUtils.showToast(getContext(), getString(R.string.ps_jurisdiction));
      }
      closePicker();
    }
    // Reset the permission state // 重置权限状态
    PermissionState.pendingPermissions = new String[]{};
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // NO_RESULT equals Activity.RESULT_CANCELED (0).
    if (resultCode == NO_RESULT) {
      // User has come out of camera mode without taking / cropping a photo
      // 用户未拍摄 / 裁剪照片就从相机模式中退出
      closePicker();
    }
  }
}
