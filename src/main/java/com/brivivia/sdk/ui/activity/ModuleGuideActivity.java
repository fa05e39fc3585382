/*
 * Fills a guide screen from intent extras: the title, the image URL and the button text. It also
 * makes the button perform the jump given in the key_jump_info extra.
 */
package com.brivivia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivivia.framework.base.BaseActivity;
import com.brivivia.sdk.common.entity.JumpInfo;
import com.brivivia.sdk.common.helper.ActivityJumper;
import com.brivivia.sdk.common.utils.ImageLoader;
import com.brivivia.sdk.common.utils.R;

/**
 * 模块引导页：标题、引导图和一个按钮，按钮执行引导的跳转
 */
public class ModuleGuideActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.cg_activity_module_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("key_title"));
        new ImageLoader().loadImage(findViewById(R.id.guide_image), 0, 0, intent.getStringExtra("key_image_url"));
        // guide_button must exist in the layout, because the calls below use it directly.
        Button button = findViewById(R.id.guide_button);
        button.setText(intent.getStringExtra("key_btn_text"));
        // Read once at creation and captured by the click listener, so every click repeats the
        // same jump.
        final JumpInfo jumpInfo = (JumpInfo) intent.getSerializableExtra("key_jump_info");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityJumper.handleJump(jumpInfo);
            }
        });
    }
}
