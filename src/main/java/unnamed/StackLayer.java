/*
 * Has no behavior beyond passing 2 to the KenBurnsTransition constructor.
 */
package unnamed;

public class StackLayer extends KenBurnsTransition {
	
	public StackLayer() {
		super(2);
	}
	
}
