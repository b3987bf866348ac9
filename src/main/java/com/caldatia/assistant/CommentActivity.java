/*
 * Rates an order on three scores, speed, quality and attitude, using five-star rows plus an
 * optional text, then submits them through MyManager.CommentOrder. The order id comes from the
 * "id" extra of the starting Intent. Each star click repaints its row and stores that star's
 * number in the row's field. The submit click requires all three fields to be non-zero, sends the
 * rating with mHandler attached and finishes at once without waiting for a reply. mHandler
 * discards every message, so the outcome of the request never reaches this screen.
 */
package com.caldatia.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldatia.assistant.util.MyManager;

public class CommentActivity extends JBMActivity {
    /**
     * Free-text remark, sent exactly as typed; it may be empty.
     */
    EditText mDescEdit;
    /**
     * The order being rated. It is 0 when the starting Intent has no "id" extra, and that 0 is
     * still sent on submit.
     */
    int mOrderID = 0;
    /**
     * Each score is 0 until its row is touched and 1 to 5 after a click. A 0 in any of the three
     * blocks submission.
     */
    int mSpeed = 0;
    int mQuality = 0;
    int mAttitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the platform rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment);

        Intent startIntent = getIntent();
        mOrderID = startIntent.getIntExtra("id", 0);

        mDescEdit = (EditText) findViewById(R.id.id_desc_edit);

        // The views are final so the click listeners below can capture them. Every listener
        // repaints all five stars, so the row shows as many selected stars as the stored count.
        final ImageView speedStar1 = (ImageView) findViewById(R.id.id_cmt_seed_star1);
        final ImageView speedStar2 = (ImageView) findViewById(R.id.id_cmt_seed_star2);
        final ImageView speedStar3 = (ImageView) findViewById(R.id.id_cmt_seed_star3);
        final ImageView speedStar4 = (ImageView) findViewById(R.id.id_cmt_seed_star4);
        final ImageView speedStar5 = (ImageView) findViewById(R.id.id_cmt_seed_star5);

        //Speed.
        if (speedStar1 != null) {
            speedStar1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first star is the lowest rating. There is no way back to 0 once a row is
                    // touched, so an untouched row is the only unrated state.
                    speedStar1.setBackgroundResource(R.drawable.star_s);
                    speedStar2.setBackgroundResource(R.drawable.star_u);
                    speedStar3.setBackgroundResource(R.drawable.star_u);
                    speedStar4.setBackgroundResource(R.drawable.star_u);
                    speedStar5.setBackgroundResource(R.drawable.star_u);

                    mSpeed = 1;
                }
            });
        }
        if (speedStar2 != null) {
            speedStar2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    speedStar1.setBackgroundResource(R.drawable.star_s);
                    speedStar2.setBackgroundResource(R.drawable.star_s);
                    speedStar3.setBackgroundResource(R.drawable.star_u);
                    speedStar4.setBackgroundResource(R.drawable.star_u);
                    speedStar5.setBackgroundResource(R.drawable.star_u);

                    mSpeed = 2;
                }
            });
        }
        if (speedStar3 != null) {
            speedStar3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    speedStar1.setBackgroundResource(R.drawable.star_s);
                    speedStar2.setBackgroundResource(R.drawable.star_s);
                    speedStar3.setBackgroundResource(R.drawable.star_s);
                    speedStar4.setBackgroundResource(R.drawable.star_u);
                    speedStar5.setBackgroundResource(R.drawable.star_u);

                    mSpeed = 3;
                }
            });
        }
        if (speedStar4 != null) {
            speedStar4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping the fourth star after the second paints stars 1 to 4 with
                    // star_s and star 5 with star_u, and mSpeed goes from 2 to 4. Tapping a lower
                    // star later lowers the count again.
                    speedStar1.setBackgroundResource(R.drawable.star_s);
                    speedStar2.setBackgroundResource(R.drawable.star_s);
                    speedStar3.setBackgroundResource(R.drawable.star_s);
                    speedStar4.setBackgroundResource(R.drawable.star_s);
                    speedStar5.setBackgroundResource(R.drawable.star_u);

                    mSpeed = 4;
                }
            });
        }
        if (speedStar5 != null) {
            speedStar5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    speedStar1.setBackgroundResource(R.drawable.star_s);
                    speedStar2.setBackgroundResource(R.drawable.star_s);
                    speedStar3.setBackgroundResource(R.drawable.star_s);
                    speedStar4.setBackgroundResource(R.drawable.star_s);
                    speedStar5.setBackgroundResource(R.drawable.star_s);

                    mSpeed = 5;
                }
            });
        }

        // The quality row repeats the speed pattern: star n paints stars 1 to n with star_s and
        // the rest with star_u, and stores n in mQuality.
        final ImageView qualityStar1 = (ImageView) findViewById(R.id.id_cmt_quality_star1);
        final ImageView qualityStar2 = (ImageView) findViewById(R.id.id_cmt_quality_star2);
        final ImageView qualityStar3 = (ImageView) findViewById(R.id.id_cmt_quality_star3);
        final ImageView qualityStar4 = (ImageView) findViewById(R.id.id_cmt_quality_star4);
        final ImageView qualityStar5 = (ImageView) findViewById(R.id.id_cmt_quality_star5);

        //Quality.
        if (qualityStar1 != null) {
            qualityStar1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qualityStar1.setBackgroundResource(R.drawable.star_s);
                    qualityStar2.setBackgroundResource(R.drawable.star_u);
                    qualityStar3.setBackgroundResource(R.drawable.star_u);
                    qualityStar4.setBackgroundResource(R.drawable.star_u);
                    qualityStar5.setBackgroundResource(R.drawable.star_u);

                    mQuality = 1;
                }
            });
        }
        if (qualityStar2 != null) {
            qualityStar2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qualityStar1.setBackgroundResource(R.drawable.star_s);
                    qualityStar2.setBackgroundResource(R.drawable.star_s);
                    qualityStar3.setBackgroundResource(R.drawable.star_u);
                    qualityStar4.setBackgroundResource(R.drawable.star_u);
                    qualityStar5.setBackgroundResource(R.drawable.star_u);

                    mQuality = 2;
                }
            });
        }
        if (qualityStar3 != null) {
            qualityStar3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qualityStar1.setBackgroundResource(R.drawable.star_s);
                    qualityStar2.setBackgroundResource(R.drawable.star_s);
                    qualityStar3.setBackgroundResource(R.drawable.star_s);
                    qualityStar4.setBackgroundResource(R.drawable.star_u);
                    qualityStar5.setBackgroundResource(R.drawable.star_u);

                    mQuality = 3;
                }
            });
        }
        if (qualityStar4 != null) {
            qualityStar4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qualityStar1.setBackgroundResource(R.drawable.star_s);
                    qualityStar2.setBackgroundResource(R.drawable.star_s);
                    qualityStar3.setBackgroundResource(R.drawable.star_s);
                    qualityStar4.setBackgroundResource(R.drawable.star_s);
                    qualityStar5.setBackgroundResource(R.drawable.star_u);

                    mQuality = 4;
                }
            });
        }
        if (qualityStar5 != null) {
            qualityStar5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qualityStar1.setBackgroundResource(R.drawable.star_s);
                    qualityStar2.setBackgroundResource(R.drawable.star_s);
                    qualityStar3.setBackgroundResource(R.drawable.star_s);
                    qualityStar4.setBackgroundResource(R.drawable.star_s);
                    qualityStar5.setBackgroundResource(R.drawable.star_s);

                    mQuality = 5;
                }
            });
        }

        // The attitude row follows the same pattern and stores the chosen star number in
        // mAttitude.
        final ImageView attitudeStar1 = (ImageView) findViewById(R.id.id_cmt_attitude_star1);
        final ImageView attitudeStar2 = (ImageView) findViewById(R.id.id_cmt_attitude_star2);
        final ImageView attitudeStar3 = (ImageView) findViewById(R.id.id_cmt_attitude_star3);
        final ImageView attitudeStar4 = (ImageView) findViewById(R.id.id_cmt_attitude_star4);
        final ImageView attitudeStar5 = (ImageView) findViewById(R.id.id_cmt_attitude_star5);

        //Attitude.
        if (attitudeStar1 != null) {
            attitudeStar1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attitudeStar1.setBackgroundResource(R.drawable.star_s);
                    attitudeStar2.setBackgroundResource(R.drawable.star_u);
                    attitudeStar3.setBackgroundResource(R.drawable.star_u);
                    attitudeStar4.setBackgroundResource(R.drawable.star_u);
                    attitudeStar5.setBackgroundResource(R.drawable.star_u);

                    mAttitude = 1;
                }
            });
        }
        if (attitudeStar2 != null) {
            attitudeStar2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attitudeStar1.setBackgroundResource(R.drawable.star_s);
                    attitudeStar2.setBackgroundResource(R.drawable.star_s);
                    attitudeStar3.setBackgroundResource(R.drawable.star_u);
                    attitudeStar4.setBackgroundResource(R.drawable.star_u);
                    attitudeStar5.setBackgroundResource(R.drawable.star_u);

                    mAttitude = 2;
                }
            });
        }
        if (attitudeStar3 != null) {
            attitudeStar3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attitudeStar1.setBackgroundResource(R.drawable.star_s);
                    attitudeStar2.setBackgroundResource(R.drawable.star_s);
                    attitudeStar3.setBackgroundResource(R.drawable.star_s);
                    attitudeStar4.setBackgroundResource(R.drawable.star_u);
                    attitudeStar5.setBackgroundResource(R.drawable.star_u);

                    mAttitude = 3;
                }
            });
        }
        if (attitudeStar4 != null) {
            attitudeStar4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attitudeStar1.setBackgroundResource(R.drawable.star_s);
                    attitudeStar2.setBackgroundResource(R.drawable.star_s);
                    attitudeStar3.setBackgroundResource(R.drawable.star_s);
                    attitudeStar4.setBackgroundResource(R.drawable.star_s);
                    attitudeStar5.setBackgroundResource(R.drawable.star_u);

                    mAttitude = 4;
                }
            });
        }
        if (attitudeStar5 != null) {
            attitudeStar5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attitudeStar1.setBackgroundResource(R.drawable.star_s);
                    attitudeStar2.setBackgroundResource(R.drawable.star_s);
                    attitudeStar3.setBackgroundResource(R.drawable.star_s);
                    attitudeStar4.setBackgroundResource(R.drawable.star_s);
                    attitudeStar5.setBackgroundResource(R.drawable.star_s);

                    mAttitude = 5;
                }
            });
        }

        // If this button is missing from the layout, nothing is ever submitted, because this click
        // is the only path to CommentOrder.
        LinearLayout commentButton = (LinearLayout) findViewById(R.id.id_comment_button);
        if (commentButton != null) {
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read before the check but is used only when all three scores are
                    // set.
                    String desc = mDescEdit.getText().toString();
                    // Example: speed 3, quality 5 and attitude 0 fail on the last test and keep
                    // the screen open for more rating. Speed 3, quality 5 and attitude 1 pass and
                    // are sent as they are.
                    if(mSpeed == 0 || mQuality == 0 || mAttitude == 0){
                        ShowError("请完成评价，再提交");
                    } else {
                        // A new MyManager is made for each submit and given mHandler, which
                        // ignores whatever it receives.
                        MyManager myManager = new MyManager(mHandler);
                        myManager.CommentOrder(mOrderID, desc, mSpeed, mQuality, mAttitude);
                        // finish runs right after the request is started, so the screen closes
                        // whether or not the comment is accepted.
                        finish();
                    }
                }
            });
        }
    }


    // Network responses are ignored.
    private Handler mHandler = new Handler() {
        // The body is empty, so no message changes this screen's state, even after it has
        // finished.
        @Override
        public void handleMessage(Message msg) {
        }
    };
}
