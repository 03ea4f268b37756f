/*
 * Single-method hook that receives an alert message as plain text.
 */
package noo.mq.rocket;

/**
 * 报警接口，由实现类决定报警方式
 */
public interface IAlert {

	public void alert(String message) ;
}
