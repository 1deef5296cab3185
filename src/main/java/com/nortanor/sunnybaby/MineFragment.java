/*
 * Shows the signed-in parent's avatar, name, signature and one row per child, and lets the user
 * replace the avatar. Profile data is re-read from EntryPageActivity.loginResult on every start. A
 * new avatar comes from the camera or the gallery and then goes through the system crop activity,
 * chained by three request codes in onActivityResult. The cropped bitmap is written to
 * photoFullName. Then three calls run one after another, each started from the previous one's
 * callback: loginQiniu fetches an upload token, uploadImage sends the file to Qiniu, and
 * notifyUpload reports the stored key to the backend. The progress dialog is shown before this
 * chain starts and is dismissed on every path that ends it.
 */
package com.nortanor.sunnybaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.EntryResultChildren;
import com.nortanor.bean.EntryResultData;
import com.nortanor.bean.EzvizResult;
import com.nortanor.bean.Result;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.Zone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * MineFragment：我的-首页
 */
public class MineFragment extends Fragment {
    /**
     * Profile of the signed-in user, refreshed by init on each start; while it is null, tapping
     * the avatar does nothing and the upload steps stop with a failure toast.
     */
    EntryResultData loginData = null;

    HttpClientUtils http;
    BitmapUtils bitmapUtils;

    private Activity activity;

    private ProgressDialog dialog;  //提示对话框
    private ImageButton inform;
    ///////////////////////////////用户数据展示///////////////////////////////////////////
    private ImageView face;
    private TextView username, motto;
    private LinearLayout children;
    //////////////////////////////功能//////////////////////////////////////////////////
    private TextView collection;
    private TextView data;
    private TextView set;
    //////////////////////////////上传头像相关//////////////////////////////////////////
    private final static int IMAGE_CAPTURE = 1;
    /**
     * Request codes for the three chained activity results: camera capture, gallery pick (which
     * leads to crop), and the cropped bitmap itself.
     */
    private static final int IMAGE_CROP = 2;
    private static final int IMAGE_RESULT = 3;
    public String photoPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/SunnyBaby/";
    /**
     * Picked once per fragment instance: for example Math.random() returning 0.1234 gives
     * (int)1234.0, so the name is IMG1234.jpg. The camera writes here and saveBitmap overwrites
     * the same path, so repeated avatar changes reuse one file.
     */
    private String photoFullName = photoPath + "IMG" + ((int) (Math.random() * 10000)) + ".jpg";
    /**
     * Only an initial value; the camera branch replaces it with a Uri for photoFullName before it
     * is used.
     */
    private Uri imageUri = Uri.fromFile(new File(photoPath, "image.jpg"));  //系统相机Uri
    //////////////////////////////////////////////////////////////////////////////////
    public MineFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so layout parameters on the root of the mine layout are not
        // applied from a container.
        View convertView = inflater.inflate(R.layout.mine, null);

        //控件初始化
        inform = (ImageButton) convertView.findViewById(R.id.title_right);
        face = (ImageView) convertView.findViewById(R.id.mine_face);
        username = (TextView) convertView.findViewById(R.id.mine_username);
        motto = (TextView) convertView.findViewById(R.id.mine_motto);
        children = (LinearLayout) convertView.findViewById(R.id.mine_children);
        collection = (TextView) convertView.findViewById(R.id.mine_collection);
        data = (TextView) convertView.findViewById(R.id.mine_data);
        set = (TextView) convertView.findViewById(R.id.mine_set);

        http = new HttpClientUtils();
        bitmapUtils = new BitmapUtils(getActivity());

        // Cached because the click listeners and async callbacks below use it to start activities,
        // run transitions and show toasts.
        activity = getActivity();

        // One dialog is shared by the whole upload chain; it is shown in onActivityResult and
        // dismissed by whichever callback ends the chain.
        dialog = new ProgressDialog(getActivity());

        /**
         *  控件绑定事件
         */
        //点击通知按钮跳转到通知界面
        inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, NotifysActivity.class));
                activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
            }
        });

        //弹出选择点击头像选择窗口
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar editing is offered only after init has found a logged-in user, because
                // the upload key and the backend call need the parent's phone number.
                if (loginData != null) {
                    new AlertDialog.Builder(activity).setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Creates the SunnyBaby folder so the camera app has somewhere
                                    // to write its EXTRA_OUTPUT file.
                                    File dir = new File(photoPath);
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    File photo = new File(photoFullName);
                                    imageUri = Uri.fromFile(photo);
                                    Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    // With EXTRA_OUTPUT set, the full-size photo goes to this file
                                    // instead of the result Intent, which is why the IMAGE_CAPTURE
                                    // branch reads the file back.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(intent, IMAGE_CAPTURE);
                                    break;
                                case 1:
                                    Intent intent2 = new Intent(
                                            Intent.ACTION_PICK, null);
                                    intent2.setDataAndType(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            "image/*");
                                    // Gallery picks return under IMAGE_CROP, so onActivityResult
                                    // sends the chosen content Uri straight to cropping.
                                    startActivityForResult(intent2, IMAGE_CROP);
                                    break;
                            }
                        }
                    }).show();
                }
            }
        });

        //我的收藏
        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MineCollectionActivity.class));
                activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
            }
        });

        //个人设置
        data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MineSettingActivity.class));
                activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
            }
        });

        //程序设置
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SettingActivity.class));
                activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
            }
        });

        return convertView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the profile and the child list also refresh when returning from
        // the settings or baby screens.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave before the super call, so nothing else sees them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == IMAGE_CAPTURE) {//拍照
            // The camera returned no image data, so the photo is read from the path it was told to
            // write.
            File photo = new File(photoFullName);
            startImageCrop(Uri.fromFile(photo));
        }
        if (requestCode == IMAGE_CROP) {
            if (data == null) {
                return;
            }
            // For gallery results the selected image Uri is in the Intent's data.
            startImageCrop(data.getData());
        }
        if (requestCode == IMAGE_RESULT) {
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            // Because startImageCrop asks for return-data, the cropped bitmap arrives as the
            // "data" parcelable extra rather than as a file.
            if (extras != null && extras.getParcelable("data") != null) {
                Bitmap bitmap = extras.getParcelable("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);

                // The new image is shown right away, before the upload; failures later in the
                // chain show a toast but do not restore the old image.
                face.setImageBitmap(bitmap);

                File dir = new File(photoPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The upload chain starts only when the bitmap was written, since uploadImage
                // sends the file at photoFullName, not the in-memory bitmap.
                if (saveBitmap(bitmap, photoFullName)) {
                    // Not cancelable, so the user cannot dismiss it while the token, upload and
                    // notify requests are still pending.
                    dialog.setCancelable(false);
                    dialog.setMessage("头像正在上传中，请稍后...");
                    dialog.show();
                    loginQiniu();
                } else {
                    Toast.makeText(activity, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //初始化界面数据
    private void init() {

        // The static login result is read again each time; if it is null, the views keep their
        // earlier state and the data entry keeps its layout visibility.
        loginData = EntryPageActivity.loginResult;
        if (loginData != null) {
            // The personal-data entry is shown only for a logged-in user.
            data.setVisibility(View.VISIBLE);
            //初始化头像,用户名/名言,宝宝信息
            if (!(loginData.getParent().getHeadImg() == null || "".equals(loginData.getParent().getHeadImg()))) {
                // Loaded only when the server gave a non-empty avatar address, so the layout's
                // default image stays otherwise.
                bitmapUtils.display(face, loginData.getParent().getHeadImg());
            }
            username.setText(loginData.getParent().getName());
            motto.setText(loginData.getParent().getSignature());
            initview();
        }
    }

    //动态加载宝宝文本控件
    private void initview() {

        // Clears earlier rows first, because init runs on every start and would otherwise add the
        // children again each time.
        children.removeAllViews();
        for (final EntryResultChildren child : loginData.getChildren()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.mine_child_item, null);
            ImageView sexImage = (ImageView) view.findViewById(R.id.mine_children_sex);
            TextView babyname = (TextView) view.findViewById(R.id.mine_children_name);

            //设定宝宝图片
            if (child.getSex() == 1) {
                // Sex code 1 gets the green icon; any other value, including 0, gets the yellow
                // one.
                sexImage.setImageResource(R.drawable.mine_greenchildren);
            } else {
                sexImage.setImageResource(R.drawable.mine_yellowchildren);
            }

            babyname.setText(child.getName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MineBabyActivity.class);
                    // The whole child object goes to MineBabyActivity, which the putExtra overload
                    // accepts only if the type is Serializable or Parcelable.
                    intent.putExtra("babyinfo", child);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
                }
            });

            children.addView(view);

            // A TextView one pixel high serves as a divider after every row, including the last
            // one.
            TextView spaceView = new TextView(activity);
            spaceView.setBackgroundColor(Color.parseColor("#e3e3e3"));
            spaceView.setHeight(1);
            children.addView(spaceView);
        }
    }

    //图片裁剪
    private void startImageCrop(Uri uri) {
        // Sends the image to the system crop action. Which apps handle it depends on the device.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");//可裁剪
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切的图片的宽高
        intent.putExtra("outputX", 180);//输出图片宽度
        intent.putExtra("outputY", 180);
        // Asks for the crop as a bitmap in the result extras. The 180x180 size above keeps that
        // bitmap small enough to pass in an Intent.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, IMAGE_RESULT);
    }

    //保存图片文件到SD卡文件夹
    public static boolean saveBitmap(Bitmap bitmap, String filefullname) {
        boolean saveflag = false;
        File file = new File(filefullname);
        if (file.exists()) {
            // Removes an earlier avatar at the same path so the new file starts empty.
            file.delete();
        }
        try {
            // If creation fails, the error is only printed and the FileOutputStream below still
            // tries to open the path.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                // The flag is set as soon as compress succeeds, before flush and close run.
                saveflag = true;
                out.flush();
            }
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saveflag;
    }

    /**
     * Step one of the upload: asks the backend for an upload token, sending the app version string
     * and the device ID from TelephonyManager as query parameters.
     */
    private void loginQiniu() {

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        Log.d("TAG", "imei:" + imei);

        String url = "http://203.0.113.5/bms/api/getQiniuToken.do";
        url += "?v=" + getString(R.string.version);
        url += "&imei=" + imei;

        Log.d("TAG", "url:" + url);
        // fastjson maps the response body to EzvizResult. The success callback still checks the
        // head code, because a parsed reply can carry a failure code.
        http.getJsonData(HttpRequest.HttpMethod.GET, url, null, new BaseParser<EzvizResult>() {
            @Override
            public EzvizResult parseObject(String data) {
                return JSON.parseObject(data, EzvizResult.class);
            }
        }, new HttpClientUtils.JsonRequestCallBack<EzvizResult>() {
            @Override
            public void success(EzvizResult object) {
                Log.d("TAG", object.toString());
                // Only code 200 moves on to the upload; any other code ends the chain here with
                // the dialog dismissed.
                if (object.getHead().getCode() == 200) {
                    String token = object.getData().getAccesssToken();
                    uploadImage(token);
                } else {
                    Log.d("TAGx", "login failed!");
                    dialog.dismiss();
                    Toast.makeText(activity, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String errorinfo) {
                Log.d("TAG", "errorinfo:" + errorinfo);
                Log.d("TAGx", "login failed!");
                dialog.dismiss();
                Toast.makeText(activity, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //七牛上传头像图片
    private void uploadImage(String token) {

        // loginData is reassigned by init on every start, so it is checked again before its phone
        // number is read.
        if (loginData == null) {
            dialog.dismiss();
            Toast.makeText(activity, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
        } else {
            UploadManager uploadManager = new UploadManager(qiniuConfig());
            File data = new File(photoFullName);
            // The time part is integer division of milliseconds by 8000, so it changes every 8
            // seconds. For example, 24,000 and 31,999 both give 3 and 32,000 gives 4, so two
            // uploads for one phone in the same window get the same key.
            String key = "SunnyBaby-face-" + loginData.getParent().getPhoneNo() + "-" + System.currentTimeMillis() / 8000 + ".jpg";
            uploadManager.put(data, key, token,
                    new UpCompletionHandler() {

                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {

                            Log.d("tagx-qiniu", key + ",\r\n " + info + ",\r\n " + res);
                            Log.d("TAGx", "http://media-cdn.example/" + key);

                            // Only a successful upload tells the backend about the new key;
                            // otherwise the chain ends with the dialog dismissed.
                            if (info.isOK()) {
                                notifyUpload(key);
                            } else {
                                dialog.dismiss();
                                Toast.makeText(activity, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }, null);
        }
    }

    /**
     * Last step: tells the backend the Qiniu key of the new avatar. Every outcome dismisses the
     * dialog.
     */
    private void notifyUpload(final String imageurl) {

        if (loginData == null) {
            dialog.dismiss();
            Toast.makeText(activity, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
        } else {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            Log.d("TAG", "imei:" + imei);

            String url = "http://203.0.113.5/bms/api/updateHeadImg.do";
            url += "?v=" + getString(R.string.version);
            // The phone number identifies the account. The key goes in headImg without the media
            // base URL, which is added only locally on success.
            url += "&phoneNo=" + loginData.getParent().getPhoneNo();
            url += "&type=" + 1;
            url += "&headImg=" + imageurl;
            url += "&imei=" + imei;

            Log.d("TAG", "url:" + url);
            http.getJsonData(HttpRequest.HttpMethod.GET, url, null, new BaseParser<Result>() {

                @Override
                public Result parseObject(String data) {
                    return JSON.parseObject(data, Result.class);
                }
            }, new HttpClientUtils.JsonRequestCallBack<Result>() {

                @Override
                public void success(Result object) {
                    Log.d("TAG", object.toString());
                    dialog.dismiss();
                    // On 200 the avatar is loaded from the fixed media base plus the key. The same
                    // address is stored in loginData, so the next init shows it as well.
                    if (object.getHead().getCode() == 200) {
                        Toast.makeText(activity, "头像更新成功", Toast.LENGTH_SHORT).show();
                        bitmapUtils.display(face, "http://media-cdn.example/" + imageurl);
                        loginData.getParent().setHeadImg("http://media-cdn.example/" + imageurl);
                    } else {
                        Toast.makeText(activity, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void fail(String errorinfo) {
                    Log.d("TAG", "errorinfo:" + errorinfo);
                    dialog.dismiss();
                    Toast.makeText(activity, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //七牛初始化
    protected Configuration qiniuConfig() {
        // Sizes are in bytes: 256 * 1024 = 262,144 per chunk, and chunking starts above 524,288. A
        // 180x180 crop has 32,400 pixels, about 97 KB even as raw 24-bit color, so when the crop
        // keeps that size the JPEG usually goes up in a single request.
        return new Configuration.Builder()
                .chunkSize(256 * 1024) //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传门值
                .connectTimeout(10) //链接超时，10秒
                .responseTimeout(60) //服务器响应超时，60秒
                .zone(Zone.zone0) //设置空间所在Zone
                .build();
    }

}
