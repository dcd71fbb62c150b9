/*
 * Shows one or more images in a swipeable pager with a "current/total" counter. The images come
 * either from a single capture_iamgepath extra, which puts the screen in single-image mode, or
 * from a parcelable image_data list, with index_imagepath choosing the starting page. Button
 * clicks and the delete dialog are handled by listener objects that receive this activity and use
 * its public fields, such as editIntent and refreshIntent, which are built at the end of onCreate.
 * In single-image mode a receiver for com.update.sdcard.data is registered while the screen is
 * resumed, and it rebuilds the one-entry list when that broadcast arrives.
 */
package screenedit.tianlang.picture;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.edit.common.ConfirmDialog;
import app.capture.ToastUtil;
import app.edit.BackClickListener;
import app.edit.ShellClickListener;
import app.edit.EditClickListener;
import app.edit.DeleteClickListener;
import app.edit.PhotoPagerListener;
import app.edit.DeleteConfirmListener;
import app.photo.ui.PreviewPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import screenedit.tianlang.picture.screen.CaptureImageEntity;

public class PhotoBrowseActivity extends Activity
        
{
    /**
     * Backing list of the pager; in single-image mode it holds one entry built from capturePath.
     */
    public List<CaptureImageEntity> images;

    public TextView pageNumber;

    public PreviewPagerAdapter pagerAdapter;

    public View titleView;

    public View bottomView;
    public WeakReference<PhotoBrowseActivity> activityRef;
    public ConfirmDialog deleteDialog;
    public Intent editIntent;

    public ViewPager imagePager;

    public Intent refreshIntent;
    public int imageCount;

    public int selectedIndex;
    /**
     * True when capture_iamgepath was given; the counter then stays at 1/1 and the update receiver
     * is registered on resume.
     */
    public boolean singleImage;
    /**
     * Overwritten from the intent in onCreate, where it may become null; later checks use
     * TextUtils.isEmpty, which treats null and empty alike.
     */
    public String capturePath = "";

    public String imagePath;
    
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() 
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) 
        {
            // Single-image mode keeps its fixed 1/1 label. Otherwise the label counts from 1:
            // moving to item 2 of 5 shows 3/5.
            if (!singleImage) 
            {
                int page = imagePager.getCurrentItem() + 1;
                pageNumber.setText(page + "/" + imageCount);
            }
        }

        
        @Override
        public void onPageScrollStateChanged(int state) 
        {

        }
    };

    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browse);

        pageNumber = findViewById(R.id.imagenumber);
        imagePager = findViewById(R.id.vp_image_pager);
        titleView = findViewById(R.id.title_view);
        bottomView = findViewById(R.id.bottom_view);
        findViewById(R.id.back_btn).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.shell_image).setOnClickListener(new ShellClickListener(this));
        findViewById(R.id.edit_image).setOnClickListener(new EditClickListener(this));
        findViewById(R.id.delete_image).setOnClickListener(new DeleteClickListener(this));

        Intent intent = getIntent();
        if (intent == null) {
            ToastUtil.showToast(R.string.img_select_getdata_fail);
            finish();
            return;
        }
        
        capturePath = intent.getStringExtra("capture_iamgepath");
        if (!TextUtils.isEmpty(capturePath)) {
            images = new ArrayList<>();
            CaptureImageEntity image = new CaptureImageEntity();
            image.path = capturePath;
            images.add(image);
            singleImage = true;
        } else {

            // A missing list is handled like a missing intent: the screen shows a message,
            // finishes and stops setup.
            images = intent.getParcelableArrayListExtra("image_data");
            if (images == null) {
                ToastUtil.showToast(R.string.img_select_getdata_fail);
                finish();
                return;
            }
            singleImage = false;
        }


        // Stays -1 when index_imagepath is missing or not in the list; ViewPager clamps that to
        // item 0, and the counter counts from the item it shows.
        int findIndex = -1;
        String indexImagePath = intent.getStringExtra("index_imagepath");
        if (!TextUtils.isEmpty(indexImagePath) && images.size() > 0) {
            for (int index = 0; index < images.size(); index++) {
                CaptureImageEntity temp = images.get(index);
                // A null path in any entry throws here.
                if (temp.path.equals(indexImagePath)) {
                    findIndex = index;
                    break;
                }
            }
        }
        // Example: with 5 images and index_imagepath matching item 2, the pager opens on item 2
        // and the label reads 3/5; with no match it opens on item 0 and reads 1/5.
        imageCount = images.size();
        pagerAdapter = new PreviewPagerAdapter(images);
        imagePager.setAdapter(pagerAdapter);
        imagePager.setCurrentItem(findIndex);
        int page = imagePager.getCurrentItem() + 1;
        if (singleImage) {
            pageNumber.setText("1/1");
        } else {
            pageNumber.setText(page + "/" + imageCount);
        }
        pagerAdapter.changeListener = new PhotoPagerListener(this);
        imagePager.addOnPageChangeListener(pageListener);
        // activityRef.get() still returns this here, so the dialog and editIntent are built on
        // this activity.
        activityRef = new WeakReference<>(this);
        deleteDialog = new ConfirmDialog(activityRef.get(), this.getString(R.string.img_select_delete_msg));
        deleteDialog.cancelable = false;
        deleteDialog.listener = new DeleteConfirmListener(this);
        editIntent = new Intent(activityRef.get(), FunPictureEditActivity.class);
        // Carries the same action that updateReceiver and PhotoListActivity's receiver listen for.
        refreshIntent = new Intent("com.update.sdcard.data");
    }

    
    @Override
    public void onDestroy() {
        // Removes the listener from the pager and drops it, so the pager no longer calls back into
        // this activity.
        if (pageListener != null) {
            imagePager.removeOnPageChangeListener(pageListener);
            pageListener = null;
        }
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        super.onDestroy();
    }

    
    @Override
    public void onPause() {
        super.onPause();
        // The receiver is unregistered only in single-image mode, mirroring onResume. The catch
        // covers unregistering a receiver that is not registered, which throws
        // IllegalArgumentException.
        if (singleImage) {
            try {
                if (updateReceiver != null) {
                    unregisterReceiver(updateReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (singleImage) {
            // Registered on every resume and removed on every pause, so broadcasts are handled
            // only while this screen is in front.
            registerReceiver(updateReceiver,new IntentFilter("com.update.sdcard.data"));
        }
    }


    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && "com.update.sdcard.data".equals(action)) {
                    // capturePath is non-empty only in single-image mode, so a list opened from
                    // image_data is left as it is. The list is rebuilt with the same path, and the
                    // adapter is told its data changed.
                    if (!TextUtils.isEmpty(capturePath)){
                        if (images != null) {
                            images.clear();
                        }else {
                            images = new ArrayList<>();
                        }
                        CaptureImageEntity image = new CaptureImageEntity();
                        image.path = capturePath;
                        images.add(image);
                        if (pagerAdapter != null){
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    

    

}
