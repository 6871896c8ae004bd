/*
 * Draws a prize wheel on a SurfaceView and spins it to land on a chosen prize. prepare sets up the
 * paints and the surface callbacks, surfaceCreated sizes the wheel, and prepare or surfaceChanged
 * starts a drawing thread. start derives a launch speed from the target index. Each frame then
 * adds that speed to startAngle and lowers it by a fixed deceleration. At zero speed,
 * proRotateStop maps the final angle to a prize and posts it to the RotateListener on the main
 * thread; the two threads share startAngle, speed and the volatile flags.
 */
package com.evtemex.kh.activity.mypoints;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evtemex.kh.R;
import com.evtemex.kh.bean.Lucky;

import java.util.List;

public class LotteryView extends SurfaceView implements SurfaceHolder.Callback {

    private  float diameter;// 转盘直径
    private float screenWidth;
    private float screenHight;
    private  Paint mPaint;
    private  int itemCount; // 转盘条目个数
    private  Bitmap bg_club;
    private SurfaceHolder holder;
    private  float startAngle = 0f; // 开始画扇形的位置
    private  float sweepAngle = 0f; // 扇形扫过的角度
    /**
     * Whole turns added to the landing angle in calcBeginSpeed, so a spin travels roughly eight
     * turns.
     */
    private  int group = 8; // 转几圈
    /**
     * Speed lost per frame, in degrees; calcBeginSpeed solves for the launch speed with this same
     * value, which initAll sets.
     */
    private float acceleration;//加速度
    private  RectF mRange = new RectF(); // 范围
    private Paint textPaint;
    private float mTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 20, getResources()
                    .getDisplayMetrics()); // 文字大小
    private SurfaceViewThread myThread; //线程

    private Canvas mCanvas;
    // 每一项的颜色
    private int[] itemColor = { 0xFFFF847E,
            0xFF35BCCD, 0xFFF8C999, 0xFF35BCCD,
            0xFFF8C999, 0xFF35BCCD, 0xFFF8C999};

    private List<Lucky> luckies;

    private float speed;//速度

    private  float eachLengh ;//每个扇形的弧长
    // 主线程写、绘制线程读的标志用 volatile，写下后绘制线程即可看到
    private volatile boolean done = false;// 线程控
    private boolean surfaceExist = false; //绘制表面是否存在
    private volatile boolean rotateEnabled = false; //启动旋转
    private RotateListener listern;
    private  Path path;

    private Context mContext;
    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置view的宽高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the smaller measured side and height is 1.16 times it, e.g. 1080×1920 measures
        // as 1080×1252.
        screenWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());
        screenHight = screenWidth * 1.16f;
        setMeasuredDimension((int) screenWidth, (int) screenHight);
    }

    private void initAll(List<Lucky> luckies) {
        // The constructor registers no callback, so surface callbacks reach this view only after
        // prepare has run this method.
        holder = getHolder();
        holder.addCallback(this);  //生命周期回调
        if (luckies == null) {
            System.out.println("luckies is null");
        } else {
            // 将奖品的个数赋值
            this.luckies = luckies;
            // 根据个数将整个圆弧切分
            itemCount = luckies.size();

            // 初始化背景图片

            bg_club = BitmapFactory.decodeResource(
                    getResources(), R.drawable.zhuanpan);
            //扇形背景 paint
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);

            // 内容字体
            textPaint = new Paint();
            textPaint.setTextSize(mTextSize);
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            startAngle = 0;

            acceleration = 0.05f;
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        // Starts the thread that prepare() or surfaceCreated() made and nobody has started yet; a
        // later surfaceChanged (e.g. a resize) leaves the running thread alone.
        if ( myThread!= null && myThread.getState() == Thread.State.NEW) {
            myThread.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceExist = true;
        // Back from the background, surfaceDestroyed dropped the thread: a new one (started by
        // surfaceChanged) draws the wheel again and finishes a spin that was running.
        if (myThread == null) {
            done = false;
            myThread = new SurfaceViewThread();
        }
        screenHight = this.getHeight();
        screenWidth = this.getWidth();
        // The wheel's diameter is 80% of the width. mRange uses diameter / 2 as the radius.
        diameter = screenWidth * 0.8f;
        // Float division: an 800-pixel diameter with 6 items gives about 418.9 pixels of rim per
        // sector.
        eachLengh =(float) (diameter * Math.PI / (float)itemCount) ;
        // 绘制范围(x,y)
        mRange = new RectF((screenWidth / 2 - diameter / 2)  ,
                (screenHight / 2 - diameter / 2 ), screenWidth / 2
                + diameter / 2 , screenHight / 2 + diameter / 2);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceExist = false;
        myThread = null;
        // done ends the loop in run; clearing myThread lets surfaceCreated build a fresh thread,
        // since a finished Thread cannot be started again.
        done = true;
    }

    /**
     * 开始请求 初始化各项工具
     */
    public void prepare(List<Lucky> luckies,RotateListener listerner) {
        if (luckies == null) {
            System.out.println("luckies is null");
        }
        else{
            initAll(luckies);
            listern = listerner;
            if (myThread == null) {
                myThread = new SurfaceViewThread();
            }
            // The NEW check stops a second start() on the same thread, which would throw; if there
            // is no surface yet, surfaceChanged starts the thread.
            if (surfaceExist && myThread.getState() == Thread.State.NEW) {
                myThread.start(); //开启绘制线程
            }
        }


    }
    /**
     * 开始旋转
     * @param index 中奖条目下标
     * @param isEffective 是否为有效转盘
     */
    public void start(int index,boolean  isEffective ) {

        // Starting from zero makes the travelled angle equal the distance calcBeginSpeed aims for,
        // so the landing sector depends only on index.
        startAngle = 0;
        calcBeginSpeed(index,isEffective); //这里是算出每次旋转的速度
        // Set last, so the drawing thread that sees it also sees the new angle and speed.
        rotateEnabled = true;

    }

    public  void destory(){
        if (myThread!=null){
            done = true;
            myThread = null;
        }
    }

    /**
     * 旋转停止后根据角度回调对应的奖品
     * @param mSumAngle
     */
    public void proRotateStop(float mSumAngle){
        // Canvas angles run clockwise from 3 o'clock. Sector i spans startAngle + i·w to
        // startAngle + (i+1)·w, and it lies under 270° (12 o'clock) when (startAngle + 90) mod 360
        // falls between 360 − (i+1)·w and 360 − i·w. E.g. with 6 items and a final angle of 3100:
        // 3190 mod 360 = 310, which is inside (300, 360), so item 0 is chosen.
        float testfloat = mSumAngle + 90 ;
        testfloat = testfloat % 360;
        //测试打印
        Log.i("testfloat = ",String.valueOf(testfloat));
        for (int i = 0; i < luckies.size(); i++) {
            // w uses integer division as in drawItem; the bounds are strict, so an angle exactly
            // on a boundary matches no item and no callback is posted.
            float lotteryAngleFrom = 360 - ((i + 1) * (360 / itemCount));
            float lotteryAngleTo = 360 - ((360 / itemCount) * i);
            if (testfloat > lotteryAngleFrom
                    && testfloat < lotteryAngleTo) {

                final Lucky back = luckies.get(i);


               // The listener runs on the main thread rather than the drawing thread; listern must
               // have been set by prepare.
               new  Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listern.showEndRotate(back); //回调抽奖结果
                    }
                });
               return;
            }
        }
    }
    class SurfaceViewThread extends Thread{
        public SurfaceViewThread() {
        }

        /**
         *  更新View里面的内容
         */
        public void updateView() {
          SurfaceHolder   surfaceHolder = holder;
           mCanvas = surfaceHolder.lockCanvas(); //锁定画布
            // null once the surface is gone (surfaceDestroyed does not wait for this frame)
            if (mCanvas == null) {
                return;
            }
            //清除画布  这个是设置背景颜色
            mCanvas.drawColor(0xFF4DC2CE);

            mCanvas.drawBitmap(bg_club, null, new Rect(0, 0,
                  (int)  screenWidth, (int) screenHight), null); //绘制背景
            drawItem(mRange); //绘制条目

            if (rotateEnabled) {
                // The frame just drawn used the old angle. Steps shrink by acceleration each frame
                // until the speed is no longer positive, and calcBeginSpeed solves for that total
                // distance.
                startAngle += speed;
                speed -= acceleration;
                if (speed <= 0) { //速度停了的情况
                    rotateEnabled = false;
                    proRotateStop(startAngle);
                }
            }
            //绘制线程并解锁画布
            surfaceHolder.unlockCanvasAndPost(mCanvas);
        }

        /**
         * 绘制文字
         *
         * @param startAngle
         *            起始角度
         * @param sweepAngle
         *            跨越角度
         */
        public void drawText(float startAngle, float sweepAngle,String string) {

            Path path = new Path();
            path.addArc(mRange, startAngle, sweepAngle);
            float textWidth = textPaint.measureText(string);
            // Centres the label on the sector's rim arc: half the arc minus half the text width,
            // e.g. 418.9/2 − 60 ≈ 149 pixels for a 120-pixel label.
            float hOffset = (float) ((diameter * Math.PI / itemCount / 2) - (textWidth / 2));
            // Pushes the text diameter / 8 (a quarter of the radius) inward from the rim.
            float vOffset = diameter / 2 / 4;// 垂直偏移
            //抽奖名称如果字符串 大于一定长度 换行
            if (eachLengh < textWidth && string.length() > 8){
                //字段换行

                String s1 = string.substring(0,8);
                // Long labels split after eight characters, and each line is re-centred on its own
                // width.
                String s2 = string.substring(8,string.length());
                float textWidth1 = textPaint.measureText(s1);
                float textWidth2 = textPaint.measureText(s2);
                //重新计算文字边距
                float hOffset1 = (float) ((diameter * Math.PI / itemCount / 2) - (textWidth1 / 2));
                float hOffset2 = (float) ((diameter * Math.PI / itemCount / 2) - (textWidth2 / 2));
                mCanvas.drawTextOnPath(s1, path, hOffset1, vOffset, textPaint);
                // The second line sits diameter/4 (half the radius) in from the rim, below the
                // first line at diameter/8.
                vOffset = diameter / 4;
                mCanvas.drawTextOnPath(s2, path, hOffset2, vOffset, textPaint);

            }else{
                float vOffset1 = diameter / 2 / 4;
                mCanvas.drawTextOnPath(string, path, hOffset, vOffset1, textPaint);
            }
        }

        /**
         *  沿半径方向绘制文字
         * @param mRange
         * @param startAngle
         * @param sweepAngle
         * @param string
         */
        public void drawText(RectF mRange, float startAngle, float sweepAngle,String string) {
            //这里设置 文字角度  随着每次的 绘制
            float mTextAngle = -(LotteryView.this.sweepAngle / 2 + startAngle);
            // Uses the field sweepAngle last set by drawItem, not the parameter, and the negated
            // mid-sector angle, which the rotation below turns back.
            float radian = (float) (mTextAngle * Math.PI / 180);
            // 画笔 第一次 画在 中点
            //圆中心x y
            float circleX = screenWidth / 2;
            float circleY = screenHight / 2;
            //半圆中点的x,y 均为坐标
            float circellightX = screenWidth / 2 + diameter;
            float circellightY = screenHight / 2 ;
            // With the offset point one diameter right of the centre and dy zero, this gives (cx +
            // d·cos θ, cy + d·sin θ), where θ is the mid-sector angle, so the path runs from the
            // centre through the middle of the sector.
            float mTextX = (float) ((circellightX - circleX)
                    * Math.cos(radian)
                    + (circellightY - circleY)
                    * Math.sin(radian) + circleX);
            float mTextY = (float) (-(circellightX - circleX)
                    * Math.sin(radian)
                    + (circellightY - circleY)
                    * Math.cos(radian) + circleY);

            //设置文字path
            path = new Path();
            path.moveTo(screenWidth / 2, screenHight / 2);
            //文字画笔
            path.lineTo(mTextX, mTextY);
            //绘制文字
            float hOffset = diameter / 2.2f;// 水平偏移
            float vOffset = 10 ;// 垂直偏移
            mCanvas.drawTextOnPath(string, path, hOffset, vOffset,textPaint );
            //保存画布状态
            mCanvas.save();
        }

        /**
         *
         *  绘制条目（颜色和文字）
         * @param mRange
         */
        public void drawItem(RectF mRange) {
            float currentStartAngle = startAngle;
            for (int i = 0; i < itemCount; i++) {

                mPaint.setColor(itemColor[i % itemColor.length]);
                // Integer division, also used by proRotateStop and calcBeginSpeed, e.g. with 7
                // items each sector sweeps 51°; the radial drawText reads this field.
                sweepAngle = (360 / itemCount) ;
                //绘制 奖品分区
                mCanvas.drawArc(mRange, currentStartAngle, sweepAngle, true, mPaint);
                //保存画布状态
               mCanvas.save();
                //绘制内容
                drawText(currentStartAngle, sweepAngle,luckies.get(i).getPRODUCT_NAME());
                currentStartAngle += sweepAngle;
            }
        }
        @Override
        public void run() {
            super.run();
            mPaint.setAntiAlias(true);
            // One frame is drawn at once so the wheel shows before any spin; after that, frames
            // are drawn back to back with no delay while rotateEnabled is set.
            updateView();
            while (!done) {
                if (rotateEnabled) {
                    updateView();
                }
            }
        }
    }

    private  void calcBeginSpeed( int index,boolean isEffective){
        /**
         * S=V01 + at2/2; 0 =V0 ^2 - 2as
         * 由上公式得
         * S=V0^2/2a
         * 由此公式计算初速度
         *
         */

        float eachAngle = 0;  //每份角度
        //根据抽奖此题判断角度
        if (isEffective){ //有效转盘才会有效角度增加
            // With isEffective false the width stays 0, both bounds become 270°, and the speed no
            // longer depends on index.
            eachAngle = 360 / itemCount;
        }

        //以270度为基准计算选中扇形的角度范围
        float lotteryAngleFrom = 270.0f - ((index + 1) * eachAngle);
        // This range puts sector index under 270°, the same test that proRotateStop applies.
        float lotteryAngleTo = lotteryAngleFrom + eachAngle;
       //选中扇形最小角度计算最小速度，选中扇形最大角度计算最大速度
        float sFrom = group * 360 + lotteryAngleFrom;
        // Steps v, v−a, v−2a… cover about v²/(2a) + v/2 before stopping, and this root solves that
        // for v. E.g. 6 items, index 0, a = 0.05: sFrom = 2880 + 210 = 3090, so vFrom ≈ (35.157 −
        // 0.05)/2 ≈ 17.55 degrees per frame.
        float vFrom = (FloatMath.sqrt(acceleration * acceleration + 8 * acceleration * sFrom) - acceleration) / 2.0f;
        float sTo = group * 360 + lotteryAngleTo;
        float vTo = (FloatMath.sqrt(acceleration * acceleration + 8 * acceleration * sTo) - acceleration) / 2.0f;
        //计算的速度再次随机处理
        speed = (float) (vFrom + Math.random() * (vTo - vFrom));

    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    /**
     * Unlike start, this only flips the flag; speed and startAngle are left as they are.
     */
    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }
}
