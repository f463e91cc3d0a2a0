import java.util.Vector;

/**
 * Task that runs a transition replacing a component of a container
 */
public final class LayoutTask
implements Animation
{
	// The transition parameters
	private Transition transition;
	private RenderedItem child;
	private RenderedItem component;
	private boolean started;
	
	// The container that is to be modified as part of the transition
	private Container container;
	// The owner container for this task
	private Container owner;
	
	// The form that's currently painting
	private Form form;
	
	/**
	 * Creates a task that replaces child of container with component through the transition
	 */
	public LayoutTask( Container owner, Container container, RenderedItem child, RenderedItem component, Transition transition, Form form )
	{
		this.owner = owner;
		this.container = container;
		this.child = child;
		this.component = component;
		this.transition = transition;
		this.form = form;
	}
	
	/**
	 * Advances the transition, returns false once it has finished
	 */
	public final boolean animate()
	{
		// On the first call the transition starts and the task registers with its owner; the list
		// is created on demand.
		if ( started == false )
		{
			this.transition.init( child, component );
			this.transition.start();
			started = true;
			
			if ( owner.pendingTasks == null )
			{
				owner.pendingTasks = new Vector();
			}
			owner.pendingTasks.addElement( this );
		}
		
		boolean next = transition.animate();
		if ( next == false )
		{
			// The task is removed before finish(), so only the last task to end sees an empty list
			// and validates the form.
			owner.pendingTasks.removeElement( this );
			finish();
		}
		
		return next;
	}
	
	/**
	 * Finishes the transition
	 */
	public final void finish()
	{
		this.form.deregisterAnimated( this );
		
		// Replace the child components with the new component
		component.parent = null;
		
		container.replaceComponent( this.child, this.component );
		
		// Clean up the transition
		transition.cleanup();
		
		// Validate the form once no tasks are pending
		if ( owner.pendingTasks.size() == 0 )
		{
			form.validate();
		}

	}

	public final void paint( Painter g )
	{
		transition.paint( g );
	}
}
