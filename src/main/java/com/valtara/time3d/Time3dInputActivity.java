/*
 * A text entry screen with an edit field and a confirm button that closes the screen. The nested
 * IInputListener interface describes a callback for the edited text and a source for the default
 * text.
 */
package com.valtara.time3d;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.noober.background.view.BLEditText;

public class Time3dInputActivity extends AppCompatActivity {
    public static void start(Context from, IInputListener edListener) {
        Intent intent = new Intent(from, Time3dInputActivity.class);
        from.startActivity(intent);
    }

    BLEditText et_input; ImageView iv_confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time3d_layout_pop_edit_name);
        et_input =  findViewById(R.id.et_input);
        iv_confirm =  findViewById(R.id.iv_confirm);

        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only closes the screen.
                finish();
            }
        });


    }

    /**
     * A contract for receiving edited text through onEditSucess and for supplying starting text
     * through getDefaultTxt.
     */
    public interface IInputListener{
        void onEditSucess(String content);
        String getDefaultTxt();
    }
}
