/*
 * Points contract: spanWall spends an amount, getPoint reads the balance.
 */
package mobi.zendanix.sdk.interfaces;

public interface IntegralWall {

	/**
	 * 消费积分
	 */
	public boolean spanWall(int integral);
	
	/**
	 * 获取当前的积分值
	 */
	public int getPoint();
	
}
