/*
 * Full-screen image viewer. The image URL comes from the intent extra under INTENT_KEY, Glide
 * loads it scaled to fit into a PhotoView, and a tap on the image closes the screen. onCreate runs
 * the steps in order, reading the URL before the load and finding the view before attaching the
 * click listener.
 */
package com.jalvinor.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.jalvinor.app.R;

public class ViewPicActivity extends AppCompatActivity implements View.OnClickListener
{
    private PhotoView pvPhoto;
    private String    photoUrl;
    public static final String INTENT_KEY = "photoUrl";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pic);
        getIntentData();
        initWidget();
        initListener();
        initData();
    }

    private void getIntentData()
    {
        photoUrl = getIntent().getStringExtra(INTENT_KEY);
    }

    private void initWidget()
    {
        pvPhoto = findViewById(R.id.pvPhoto);
    }

    private void initListener()
    {
        pvPhoto.setOnClickListener(this);
    }

    private void initData()
    {
        Glide.with(ViewPicActivity.this).load(photoUrl).fitCenter().into(pvPhoto);

    }

    @Override
    public void onClick(View v)
    {
        // Only the photo view is registered with this listener, so the default branch is not
        // reached from this class.
        switch (v.getId())
        {
            case R.id.pvPhoto:
                finish();
                break;
            default:
                break;
        }
    }
}
