/*
 * Animates the robot marker on the map. Each new device position starts a 1000 ms linear move from
 * where the marker is currently drawn, and getCurrentDeebot interpolates position and heading on
 * every call until that time has passed.
 */
package com.obrinex.robot.robot.module.map.viewmodel;

import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;

import java.util.Objects;

public class DeebotPointModel extends BaseVModel {
	/**
	 * Animation duration in milliseconds, compared against elapsed System.currentTimeMillis time.
	 */
	public static final int DEBBOT_SPEED = 1000;
	public SinglePos deebotPoint;  //最新更新到的Deebot真实位置
	private long mSetPointTime; //设置deebot真实位置的时间戳
	public SinglePos drawPoint; // 当前绘制Deebot的位置，从起始点到真实位置中间会有个移动的动画。
	private float mAnimX, mAnimY; // 平移动画的距离
	private int mAnimAngle; // 旋转角度
	public SinglePos startPoint; //起始位置

	//获取当前deebot位置
	public SinglePos getCurrentDeebot() {
		if (drawPoint == null) return null;
		// drawPoint and deebotPoint are the same object once no animation is pending.
		if (startPoint != null && drawPoint != deebotPoint) {
			long passTime = System.currentTimeMillis() - mSetPointTime;
			float startX = startPoint.getX().intValue();
			float startY = startPoint.getY().intValue();
			int startA = startPoint.getA();
			if (passTime >= DEBBOT_SPEED) {
				drawPoint = deebotPoint;
			} else {
				// Linear interpolation from startPoint by elapsed/1000. Example: start (0,0)
				// heading 170 and target (100,50) heading -170 give mAnimAngle 20, so after 500 ms
				// the marker is at (50,25) heading 180.
				drawPoint.setX((int) (startX + mAnimX * passTime / DEBBOT_SPEED));
				drawPoint.setY((int) (startY + mAnimY * passTime / DEBBOT_SPEED));
				drawPoint.setA(startA + (int) (mAnimAngle * passTime / DEBBOT_SPEED));
			}
		}
		return drawPoint;
	}

	public void setDevicePosition(SinglePos p) {
		if (p == null) {
			deebotPoint = null;
			drawPoint = null;
		}
		// 同一位置重复通知时不再处理
		if (deebotPoint != null && Objects.equals(deebotPoint.getX(), p.getX()) && Objects.equals(deebotPoint.getY(), p.getY()))
			return;

		// Reached only when X or Y changed, so a new heading at the same coordinates never updates
		// the marker.
		deebotPoint = p;
		if (drawPoint == null) {
			drawPoint = p;
		} else {
			// Copies drawPoint because drawPoint itself is mutated in place during interpolation.
			startPoint = new SinglePos();
			startPoint.setX(drawPoint.getX());
			startPoint.setY(drawPoint.getY());
			startPoint.setA(drawPoint.getA());
			mAnimX = deebotPoint.getX() - drawPoint.getX();
			mAnimY = deebotPoint.getY() - drawPoint.getY();
			mAnimAngle = deebotPoint.getA() - drawPoint.getA();
			// Wraps the turn into -180..180 so the marker rotates the short way, e.g. -340 becomes
			// 20.
			if (mAnimAngle < -180)
				mAnimAngle += 360;
			else if (mAnimAngle > 180) mAnimAngle -= 360;
			mSetPointTime = System.currentTimeMillis();
		}
	}
}
