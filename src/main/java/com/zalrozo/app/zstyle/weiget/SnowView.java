/*
 * Draws a continuous snowfall from six scaled copies of one snowflake bitmap prepared at
 * construction. Each onDraw records the canvas size, prunes flakes that have left the view, tops
 * the list up toward 50, moves and draws every flake, then calls invalidate so another frame
 * follows. Snow instances share the view's random generator, bitmaps and recorded width and
 * height, so they are only created after that size is known.
 */
package com.zalrozo.app.zstyle.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.zalrozo.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

//1.从View中随机产生最多50个雪花。
//2.雪花从上面随机飞到底部，横向速率为-2~2，降落速率为1~4.
public class SnowView extends View{

    /**
     * Used as the exclusive bound of random.nextInt, so raw vertical speeds are 0 to 4 before
     * verMinSeep lifts 0 to 1.
     */
    private int verMaxSeep = 5;
    private int verMinSeep = 1;

    private Bitmap[] btms = new Bitmap[6];
    private int width;
    private int height;
    /**
     * maxNum caps live flakes and maxInitNum caps additions per frame, so from empty the count
     * goes 12, 24, 36, 48, 50 over five frames.
     */
    private int maxNum = 50;
    private int maxInitNum = 12;
    private List<Snow> snows = new ArrayList<Snow>();
    private Random random = new Random();
    /**
     * Reused for every scale step; setScale replaces the previous scale rather than composing with
     * it.
     */
    private Matrix matrix = new Matrix();

    private Bitmap btm1;
    private Bitmap btm2;
    private Bitmap btm3;
    private Bitmap btm4;
    private Bitmap btm5;
    private Bitmap btm6;

    /**
     * btm1 is the given bitmap halved, and btm2 to btm6 are scaled from btm1, not from bm: a 100
     * px wide bm gives btm1 50 px and btm6 about 37.5 px before rounding, so btm1 is the largest
     * copy.
     */
    public SnowView(Context context, Bitmap bm) {
        super(context);
        matrix.setScale(0.5f,0.5f);
        btm1 = bm;
        btm1 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.55f,0.55f);
        btm2 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.6f,0.6f);
        btm3 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.65f,0.65f);
        btm4 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.7f,0.7f);
        btm5 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.75f,0.75f);
        btm6 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        btms[0]=btm1;
        btms[1]=btm2;
        btms[2]=btm3;
        btms[3]=btm4;
        btms[4]=btm5;
        btms[5]=btm6;
    }

    /**
     * Loads R.drawable.snow, scales it by 0.4, then derives the five smaller copies from that
     * result at 0.45 to 0.65; the three-argument constructor repeats this setup.
     */
    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix.setScale(0.4f,0.4f);
        btm1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.snow);
        btm1 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.45f,0.45f);
        btm2 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.5f,0.5f);
        btm3 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.55f,0.55f);
        btm4 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.6f,0.6f);
        btm5 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.65f,0.65f);
        btm6 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        btms[0]=btm1;
        btms[1]=btm2;
        btms[2]=btm3;
        btms[3]=btm4;
        btms[4]=btm5;
        btms[5]=btm6;
    }

    public SnowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrix.setScale(0.4f,0.4f);
        btm1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.snow);
        btm1 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.45f,0.45f);
        btm2 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.5f,0.5f);
        btm3 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.55f,0.55f);
        btm4 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.6f,0.6f);
        btm5 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        matrix.setScale(0.65f,0.65f);
        btm6 = Bitmap.createBitmap(btm1, 0, 0, btm1.getWidth(), btm1.getHeight(), matrix, true);

        btms[0]=btm1;
        btms[1]=btm2;
        btms[2]=btm3;
        btms[3]=btm4;
        btms[4]=btm5;
        btms[5]=btm6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Refreshed every frame because new flakes read width for their start x and draw reads
        // width and height for its exit test.
        width = canvas.getWidth();
        height = canvas.getHeight();

        initSnow(canvas);

        super.onDraw(canvas);

        // Requests the next frame immediately, which keeps the animation running for as long as
        // the view is drawn.
        invalidate();
    }

    private void initSnow(Canvas canvas){
        //移除已经destory的雪花
        for(int i=snows.size()-1;i>=0;i--){
            if(snows.get(i).isDestory()){
                snows.remove(i);
            }
        }
        //创建足够的雪花
        if(snows.size()<maxNum){
            // Example: with 45 live flakes, 50 - 45 = 5 is below 12, so 5 flakes are added.
            int i = maxNum-snows.size()>maxInitNum?maxInitNum:maxNum-snows.size();
            for(int j=0;j<i;j++){
                Snow snow = new Snow();
                snows.add(snow);
            }
        }
        //绘制雪花
        for(int i=0;i<snows.size();i++){
            snows.get(i).draw(canvas);
        }
    }

    public class Snow {
        private int horiSeep = 0;
        private int verSeep = 0;
        private boolean isDestory = false;
        /**
         * Starts on the top edge at a random x in [0, width); random.nextInt throws when width is
         * 0, so a positive width must be recorded first.
         */
        private Point currentPoint = new Point(random.nextInt(width),0);
        private int position;

        public Snow(){
            int mVerSeep = random.nextInt(verMaxSeep);
            position = random.nextInt(6);
            // nextInt(5) yields 0 to 4 and 0 is lifted to 1, so speed 1 comes up twice as often as
            // 2, 3 or 4; horizontal drift below is -2 to 2.
            if(mVerSeep<verMinSeep){
                mVerSeep = verMinSeep;
            }
            verSeep = mVerSeep;
            horiSeep = random.nextInt(5)-2;
        }

        public void draw(Canvas canvas){
            tick();
            canvas.drawBitmap(btms[position], currentPoint.x, currentPoint.y, null);
            // The bounds use btm2's size for every flake whatever bitmap it drew; a flagged flake
            // is removed at the start of the next initSnow.
            if(width<currentPoint.x||currentPoint.x<-btm2.getWidth()||currentPoint.y<-btm2.getHeight()||currentPoint.y>height){
                isDestory = true;
            }
        }

        private void tick(){
            currentPoint.x += horiSeep;
            currentPoint.y += verSeep;
        }

        public boolean isDestory(){
            return isDestory;
        }
    }

}
