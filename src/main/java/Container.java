import java.util.Vector;

/**
 * Holds an ordered list of child items laid out by a Layout. List order is paint order: later
 * children paint over earlier ones, and hit testing walks the list backwards so the topmost child
 * is found first.
 */
public class Container
extends RenderedItem
{
	// The layout manager for this container
	private Layout layout;
	// The set of subcomponents in this pane
	private Vector children = new Vector();

	// Whether the container needs to be laid out
	private boolean needsLayout = true;
	
	/**
	 * Overflow is reported on an axis only when its flag is set, whatever the scroll size is.
	 */
	private boolean scrollableX;
	private boolean scrollableY;

	
	/**
	 * The layout tasks of this container that are still pending
	 */
	public Vector pendingTasks;

	/**
	 * Creates an empty container
	 * Uses the default layout manager
	 */
	public Container()
	{
		// Any container built without an explicit layout uses a FlowLayout.
		this( new FlowLayout() );
	}
	
	/**
	 * Creates an empty container
	 * 
	 * @param layout The layout manager to be used by the container
	 */
	public Container( Layout layout )
	{
		setName( "Container" );
		
		this.layout = layout;
		
		setFocusable( false );
		// This runs during construction, before any child is added. scrollToComponent returns at
		// once when the container is not scrollable or the initial focus is null.
		scrollToComponent( Application.getInstance().context.initialFocus );
	}
	

	/**
	 * Sets the container's layout manager
	 * 
	 * @param layout The new layout manager
	 */
	public void setLayout( Layout layout )
	{
		this.layout = layout;
	}
	
	/**
	 * Sets a flag indicating whether the container needs to be laid out
	 */
	public final void setNeedsLayout( boolean needs )
	{
		// Both setting and clearing the flag invalidate the form, but only setting it cascades to
		// child containers.
		super.setNeedsLayout( needs );
		
		needsLayout = needs;
		
		// If the container needs layout, we cascade this to the
		// child containers as well
		if ( needsLayout )
		{
			// Only Container children are flagged; leaf items are left as they are.
			int count = children.size();
			for ( int i=0; i < count; i++ )
			{
				RenderedItem comp = (RenderedItem)children.elementAt( i );
				if ( comp instanceof Container )
				{
					((Container)comp).setNeedsLayout( needs );
				}
			}
		}
		
		Form form = getForm();
		
		// Invalidate the form for repainting
		if ( form != null )
		{
			form.invalidate();
		}
	}
	
	/**
	 * Gets the component's preferred width. The preferred width
	 * is:
	 * 
	 * If the container is scrollable on the x-axis and overflows, then
	 * it's the max of the width and the calculated preferred width.
	 * 
	 * If the container does not overflow but there is a scrollable
	 * ancestor which does, then it is the larger of the two as well.
	 * 
	 * Otherwise it is the width, or the calculated preferred width
	 * if no width is set
	 */
	public final int getPreferredWidth()
	{
		// When this container or a scrollable ancestor overflows, the result is never smaller than
		// the current width.
		if ( overflowsHorizontally() )
		{
			return Math.max( getWidth(), calcPreferredWidth() );
		}
		else
		{
			Container scrollable = findScrollableAncestor();
			if ( scrollable != null && scrollable.overflowsHorizontally() )
			{
				return Math.max( getWidth(), calcPreferredWidth() );
			}
		}
		
		// A width of 0 or less counts as unset and falls back to the calculated width.
		int prefWidth = getWidth();
		if ( prefWidth <= 0 )
		{
			return calcPreferredWidth();
		}
		else
		{
			return prefWidth;
		}
	}
	
	/**
	 * Gets the height with the same rationale as getPreferredWidth()
	 */
	public final int getPreferredHeight()
	{
		if ( overflowsVertically() )
		{
			return Math.max( getHeight(), calcPreferredHeight() );
		}
		else
		{
			Container scrollable = findScrollableAncestor();
			if ( scrollable != null && scrollable.overflowsVertically() )
			{
				return Math.max( getHeight(), calcPreferredHeight() );
			}
		}
		
		int prefHeight = getHeight();
		if ( prefHeight <= 0 )
		{
			return calcPreferredHeight();
		}
		else
		{
			return prefHeight;
		}
	}
	
	/**
	 * Finds the first ancestor who is scrollable.
	 * @return The first scrollable ancestor or null if none exists
	 */
	private Container findScrollableAncestor()
	{
		// The search starts at the parent, not at this container, and returns the nearest match.
		Container cur = parent;
		while ( cur != null )
		{
			if ( cur.isScrollable() )
			{
				return cur;
			}
			cur = cur.parent;
		}
		
		return null;
	}

	/**
	 * Adds a new component to the container. Only for
	 * layouts that need no constraints
	 * 
	 * @param comp The component to be added
	 */
	public void addComponent( RenderedItem comp )
	{
		// A BorderLayout needs a constraint for every child, so a plain add is rejected before
		// anything changes.
		if ( this.layout instanceof BorderLayout )
		{
			throw new IllegalArgumentException( "Cannot add component to BorderLayout Container without constraint parameter" );
		}

		// Appended children paint last and are hit-tested first.
		this.insertComponent( this.children.size(), comp );
	}
	
	/**
	 * Adds a new component to the container and associates constraints
	 * with the component in the layout
	 * 
	 * @param constraints The constraints associated with the component or
	 *					  <code>null</code> if no constraints are used
	 * @param comp The component to be added
	 */
	public void addWithConstraints( Object constraints, RenderedItem comp )
	{
		// Let the layout associate the component and the
		// constraints
		this.layout.addLayoutComponent( constraints, comp, this );

		// Insert it into our list
		this.insertComponent( this.children.size(), comp );
	}
	
	/**
	 * Inserts the given component at the given index
	 */
	private void insertComponent( int index, RenderedItem comp )
	{
		// Can't add a component to two containers at once
		if ( comp.parent != null )
		{
			// Both checks throw before any state changes, so a rejected component leaves the list
			// and its parent untouched.
			throw new IllegalArgumentException( "Component is already contained in Container: " + comp.parent );
		}

		if ( comp instanceof Form )
		{
			throw new IllegalArgumentException( "A form cannot be added to a container" );
		}
		
		// The parent is set before the layout flag and show(), so getForm() on the child resolves
		// through this container.
		comp.parent = this;
		
		// Put the component in the list at the given position
		this.children.insertElementAt( comp, index );
		
		// Invalidate us
		setNeedsLayout( true );
		
		// If we're showing, make sure we cascade the event to the component that we've
		// added
		if ( isShowing() )
		{
			// show() cascades only when this container is already showing. Otherwise the child is
			// shown when the container itself is.
			comp.show();
		}
		
		Form form = getForm();
		if ( form != null )
		{
			form.invalidate();
		}
	}
	
	/**
	 * Checks to see if this component is a direct or indirect ancestor of
	 * <code>comp</code>
	 */
	private boolean isAttachedTo( RenderedItem comp )
	{
		// This walks up from comp's parent and stops at a Form. If this container is a Form, the
		// result is always false.
		Container cont = comp.parent;
		if ( cont == null || cont instanceof Form )
		{
			return false;
		}
		
		if ( cont == this || isAttachedTo( cont ) )
		{
			return true; 
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Attempts to focus the first child component that can receive focus
	 * @return True if focusable component has been found
	 */
	private boolean focusFirstChild()
	{
		// Run through the children and try to focus a child or pass along the request
		// to the child
		for ( int i=0; i < getComponentCount(); i++ )
		{
			RenderedItem comp = getComponent( i );
			
			if ( comp.isFocusable() )
			{
				comp.requestFocus();
				return true;
			}
			else
			{
				if ( comp instanceof Container )
				{
					if ( ((Container)comp).focusFirstChild() )
					{
						return true;
					}
				}
			}
		}
		
		// Failed to focus a component
		return false;
	}
	
	
	/**
	 * Replace the given component with the new component
	 * 
	 * @param curComp The previous component
	 * @param newComp The new component that is to be inserted into
	 *		  the container at the previous component's place with
	 * 		  the same constraints
	 */
	public final void replaceComponent( RenderedItem curComp, RenderedItem newComp )
	{
		// Get the previous component's index
		int index = children.indexOf( curComp );
		
		// Focus is checked before removal, because removeComponent clears the form's focus when
		// the removed subtree held it.
		boolean needsRefocus = false;
		
		RenderedItem oldFocus = null;
		
		// Store the old focus component if there is one
		if ( curComp.getForm() != null )
		{
			// Check the immediate component of the form
			oldFocus = curComp.getForm().focused;
			// This matches only when curComp is itself focused. Focus on a descendant is handled
			// by the isAttachedTo check below.
			needsRefocus =  oldFocus == curComp; 
		}
		
		// If the focused component in the form is not this component
		// then let's see if this is a container of that component
		if ( needsRefocus == false )
		{
			if ( curComp instanceof Container )
			{
				if ( oldFocus != null )
				{
					Container container = (Container)curComp;
					needsRefocus = container.isAttachedTo( oldFocus );
				}
			}
			
		}
		
		// Remove the current component and add the new component
		if ( this.layout instanceof BorderLayout )
		{
			// Store the old view constraints and get rid of the component
			Object constraints = this.layout.getComponentConstraint( curComp );
			// The constraint is read first, because removeComponent calls removeLayoutComponent
			// and that drops the association.
			this.removeComponent( curComp );
			
			// Associate new constraints to the component
			this.layout.addLayoutComponent( constraints, newComp, this );
		}
		else
		{
			// Just get rid of the old component without storing any state
			this.removeComponent( curComp );
		}
		
		// Make sure that the new component's parent is clean
		newComp.parent = null;
		
		// Insert at the previous index, or at the start if the old component was not found
		if ( index < 0)
		{
			// indexOf gives -1 when curComp is not a child, so newComp goes in at the front.
			index = 0;
		}
		this.insertComponent( index, newComp );
		
		// If the old component was focused then lets pass the focus
		// to new component
		if ( needsRefocus )
		{
			if ( newComp.isFocusable() )
			{
				newComp.requestFocus();
			}
			else
			{
				if ( newComp instanceof Container )
				{
					// Attempt to focus some sub component in the container
					((Container)newComp).focusFirstChild();
				}
			}
		}
	}
	
	/**
	 * Shows the container and all its children
	 */
	public void show()
	{
		// super.show() runs only the first time, but the children are re-shown on every call.
		if ( isShowing() == false )
		{
			super.show();
		}
		
		int count = children.size();
		for ( int i=0; i < count; i++ )
		{
			RenderedItem comp = (RenderedItem)children.elementAt( i );
			comp.show();
		}
	}

	/**
	 * Removes the given component from the container
	 * 
	 * @param comp The component to be removed
	 */
	public void removeComponent( RenderedItem comp )
	{
		// The form is fetched while comp.parent still points here; the parent is cleared below.
		Form form = comp.getForm(); 

		// Remove the component from our association to the layout
		this.layout.removeLayoutComponent( comp );
		
		// Kill all the resources that the component has
		comp.dispose();
		
		// Remove the component from the internal list
		this.children.removeElement( comp );

		// Remove any parent relation from this container to the component so that
		// it will be able to be re-added to a different container
		comp.parent = null;

		// Mark the removed component as needing layout
		comp.setNeedsLayout( true );
		
		// If we have a form then lets request the form
		// that it needs to repaint the removed component
		if ( form != null )
		{
			// Check if the currently focused component is the component or one of
			// its child components in the tree
			if ( form.focused == comp || 
				 ( comp instanceof Container && ((Container)comp).containsComponent( form.focused ) ) )
			{
				// Focus is cleared when it sat on comp or anywhere in comp's subtree.
				form.setFocused( null );
			}
			
			// Request the form to re-validate the screen and re-paint it
			form.invalidate();
			
			if ( comp.isAnimated() )
			{
				form.deregisterAnimated( comp );
			}
		}

		// This also cascades to child containers and invalidates this container's own form.
		setNeedsLayout( true );
	}

	/**
	 * Kills all the resources that the container has, for every
	 * subcomponent this method is called as well
	 */
	public final void dispose()
	{
		// Order: this item first, then every child, then the pending tasks.
		super.dispose();
		
		// Dispose all the children by cascading to them the same call
		int count = this.children.size();
		for ( int i=0; i < count; i++ )
		{
			((RenderedItem)this.children.elementAt( i )).dispose();
		}
		
		disposePendingTasks();
	}
	
	/**
	 * Finishes and removes any pending tasks that this container has
	 */
	public final void disposePendingTasks()
	{
		if ( pendingTasks != null )
		{
			// The list is emptied only after the loop. When this container owns the tasks, each
			// finish() still sees a non-empty list and skips its form.validate().
			int count = pendingTasks.size();
			for ( int i=0; i < count; i++ )
			{
				LayoutTask task = (LayoutTask)pendingTasks.elementAt( i );
				task.finish();
			}
			pendingTasks.removeAllElements();
			pendingTasks = null;
		}
	}
	
	/**
	 * Invalidates the container, this will perform a layout pass
	 * and repaint it if a layout pass is necessary
	 */
	public final void validate()
	{
		// The flag is forced so the layout pass below always runs. With a form, the whole form is
		// laid out and repainted.
		setNeedsLayout( true );
		Form form = getForm();
		
		// If we have a form then invalidate it through the form
		if ( form != null )
		{
			form.layoutIfNeeded();
			form.repaint();
		}
		// Otherwise just validate myself without affecting
		// the other components
		else
		{
			layoutIfNeeded();
			repaint();
		}
	}

	/**
	 * Paints the contents of the container onto the given
	 * graphics object
	 * 
	 * @param g The graphics object
	 */
	public void paint( Painter g )
	{
		// Layout runs lazily here, so any pending layout is applied before painting.
		layoutIfNeeded();
		
		// Children paint in this container's coordinate space. The translate back must mirror this
		// one exactly.
		g.translate( getX(), getY() );
		
		// Paint sub components. Each sub component should paint itself
		// along with the children using the same technique until the
		// internal components are reached
		int count = this.children.size();
		for( int i=0; i < count; i++ )
		{
			RenderedItem comp = (RenderedItem)this.children.elementAt( i );

			comp.paintComponent( g, false );
		}
		
		g.translate( -getX(), -getY() );
	}
	
	/**
	 * Repaints the given region for the given component. This method is used
	 * to reduce the region being repainted in order to paint a minimal region
	 * of the screen.
	 * 
	 * Note: this method is used internally by the automatic drawing 
	 * infrastructure and is not meant to be used by clients
	 * 
	 * @param g The graphics object
	 * @param comp The component to paint
	 * @param x The x in pixel location to paint
	 * @param y The y in pixel location to paint
	 * @param w The width in pixel location to paint
	 * @param h The height in pixel location to paint
	 * @param after Whether to paint the area after the component
	 *		 or the area before the component
	 */
	public final void repaintRegion( Painter g, RenderedItem comp, int x, int y, int w, int h, boolean after )
	{
		// Make sure we contain the components and we have layout enabled
		if ( Layout.isEnabled() == false || this.children.contains( comp ) == false )
		{
			return;
		}
		
		// With after set, the children after comp are covered; otherwise those before it. For
		// example, with 5 children and comp at index 2, after covers indices 3 to 4 and before
		// covers 0 to 1.
		Rectangle area = new Rectangle( x, y, w, h );
		
		int fromIx, toIx;
		
		int index = this.children.indexOf( comp );
		if ( after )
		{
			fromIx = index + 1;
			toIx = this.children.size();
		}
		else
		{
			fromIx = 0;
			toIx = index;
		}
		
		// Run over the components that lie between the desired start and end
		// and check each of them against the area
		for ( int ix=fromIx; ix < toIx; ix++ )
		{
			RenderedItem otherComp = (RenderedItem)this.children.elementAt( ix );
			Rectangle otherBoundingBox = new Rectangle( otherComp.bounds );
			// The box keeps the child's size but takes its absolute position plus its scroll
			// offset.
			otherBoundingBox.x = otherComp.getAbsoluteX() + otherComp.scrollX;
			otherBoundingBox.y = otherComp.getAbsoluteY() + otherComp.scrollY;
			
			if ( otherBoundingBox.intersects( area ) )
			{
				otherComp.paintComponent( g, false );
			}
		}
	}
	
	/**
	 * Lays out the container if needed
	 */
	public final void layoutIfNeeded()
	{
		if ( this.needsLayout )
		{
			// The flag is cleared before doLayout, so a setNeedsLayout(true) raised during the
			// pass survives to the next one.
			this.needsLayout = false;
			doLayout();
		}	
	}
	
	/**
	 * Lays out the container, if this container has sub containers
	 * as a components they will be laid out inside this method as
	 * well. The parent container will of course be laid out prior to
	 * the child containers.
	 */
	public final void doLayout()
	{
		// The parent is laid out first so that child containers have their bounds before laying
		// out their own children. doLayout ignores the needsLayout flags.
		this.layout.layoutContainer( this );
		
		int componentCount = getComponentCount();
		
		for ( int i=0; i < componentCount; i++ )
		{
			RenderedItem comp = getComponent( i );
			if ( comp instanceof Container )
			{
				Container cont = (Container)comp;
				cont.doLayout();
			}
			// laidOut is called on every child after any nested layout of that child.
			comp.laidOut();
		}
	}
	
	/**
	 * Returns the number of components in the container
	 * 
	 * @return The number of components in the container
	 */
	public final int getComponentCount()
	{
		return this.children.size();
	}
	
	/**
	 * Returns the index component within the container
	 * 
	 * @param index The index of the desired component
	 * @return	The component at the given index
	 */
	public final RenderedItem getComponent( int index )
	{
		return (RenderedItem)this.children.elementAt( index );
	}

	/**
	 * Checks if The specified component is contained in the hierarchy of the
	 * container
	 * 
	 * @param comp The component we want to check if it's contained at some level
	 * in the container
	 * @return Whether he specified component is contained in this parent hierarchy
	 */
	public final boolean containsComponent( RenderedItem comp )
	{
		int count = getComponentCount();
		for ( int i=0; i < count; i++ )
		{
			RenderedItem subComp = getComponent( i );
			
			if ( subComp.equals( comp ) )
			{
				return true;
			}
			else
			{
				if ( subComp instanceof Container )
				{
					boolean contains = ((Container)subComp).containsComponent( comp );
					if ( contains )
					{
						return true;
					}
				}	
			}
		}
		
		return false;
	}
	
	/**
	 * Scrolls the container so the given component will be visible
	 */
	public void scrollToComponent( RenderedItem comp )
	{
		// Scrolling is sensible only in scrollable components
		// and it has the target component which we want to
		// move to
		if ( isScrollable() == false || comp == null )
		{
			return;
		}
		
		Form form = getForm();
		
		// Position 0 scrolls a rect from the container origin to comp's far corner. For example,
		// comp at (10,40) sized 30x20 gives the rect (0,0,40,60).
		if ( comp.parent != null && form != null &&
			 form.getRelativePosition( comp ) == 0 )
		{
			Rectangle bounds = new Rectangle( 0, 0, comp.getX() + comp.getWidth(), comp.getY() + comp.getHeight() );
			scrollRectToVisible( bounds, this );
		}
		else
		{
			scrollRectToVisible( comp.bounds, comp );
		}
	}
	
	/**
	 * Returns the component that is found in the given x,y location.
	 * The component might be one of the container's immediate sub-components
	 * or some component which is contained by a sub-component. If no components
	 * were found then the search is done amongst the container itself.
	 * 
	 * If layout is enabled, components that can't take focus are skipped over
	 * while a focusable one is searched for
	 * 
	 * If no components were found then this method will return null
	 */
	public final RenderedItem findComponentAt( int x, int y )
	{
		RenderedItem comp = null;
		
		int count = getComponentCount();
		
		// Run backwards so the on the visual layout top-most component will
		// be returned
		boolean layoutEnabled = Layout.isEnabled();
		// When layout is enabled, the search goes past a non-focusable hit. If no hit is
		// focusable, comp ends as the lowest-index hit, not this container.
		for ( int i=count - 1; i >= 0 ; i-- )
		{
			RenderedItem subComp = getComponent( i );
			if ( subComp.contains( x, y ) )
			{
				comp = subComp;
				
				if ( subComp instanceof Container )
				{
					// subComp.contains(x, y) just passed and the nested call ends with the same
					// test, so this never yields null.
					comp = ((Container)subComp).findComponentAt( x, y );
				}
				
				if ( layoutEnabled == false || comp.isFocusable() )
				{
					break;
				}
			}
		}
		
		if ( comp != null )
		{
			return comp;
		}
		else if ( contains( x, y ) )
		{
			return this;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Handles the pointer press by setting focus to the component
	 * pressed on
	 */
	public void handlePointer( int x[], int y[] )
	{
		// Only the first pointer is used, so both arrays need at least one element.
		int startX = x[0];
		int startY = y[0];
		
		RenderedItem comp = findComponentAt( startX, startY );
		if ( comp != null )
		{
			if ( comp.isFocusable() == true )
			{
				comp.requestFocus();
			}
		}
	}

	/**
	 * Dispatches the touch event to the appropriate component of the container
	 * using hit testing to determine the event target
	 */
	public void dispatchPointer( int x, int y )
	{
		if ( this.pointerBlocked )
		{
			return;
		}
		
		RenderedItem comp = findComponentAt( x, y );
		// A hit on this container goes to the superclass, since dispatching to itself again would
		// recurse.
		if ( comp == this )
		{
			super.dispatchPointer( x, y );
		}
		else
		{
			if ( comp != null )
			{
				comp.dispatchPointer( x, y );
			}
		}
	}
	
	/**
	 * Calculates the preferred size of the container using its layout manager
	 */
	public Size calcPreferredSize()
	{
		return this.layout.getPreferredSize( this );
	}
	
	/**
	 *  Outputs a String representation of the internals of this component
	 */
	public String toString2()
	{
		String layoutStr = this.layout.getClass().getName();
		// lastIndexOf gives -1 for a class with no package, so substring(0) keeps the full name.
		int dotIndex = layoutStr.lastIndexOf( '.' );
		layoutStr = layoutStr.substring( dotIndex + 1 );
		
		return super.toString2() + ", layout = " + layoutStr +
			", scrollableX = " + this.scrollableX +
			", scrollableY = " + this.scrollableY + 
			", components = " + childNamesString();
	}
	
	/**
	 * Returns a string representation of the components in the
	 * Container
	 */
	private String childNamesString()
	{
		String names = "[";
		
		int count = this.children.size();
		
		for ( int i=0; i < count; i++ )
		{
			String componentName = this.children.elementAt( i ).getClass().getName();
			
			// Chop off the package data
			componentName = componentName.substring( componentName.lastIndexOf( '.' ) + 1 );	
			
			names += componentName + ", ";
		}
		
		// This trims the trailing ", ". A length of 1 means only "[" is present, giving "[]".
		if ( names.length() > 1)
		{
			names = names.substring( 0, names.length() - 2 );
		}
		
		return names + "]";
	}
	
	/**
	 * Checks to see if the container is scrollable on the x axis and needs
	 * scrolling. Only if the container is scrollable on the x axis AND
	 * needs scrolling (overflows) we will return true
	 */
	public final boolean overflowsHorizontally()
	{
		if ( scrollableX && getScrollSize().width > getWidth() )
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Checks to see if the container is scrollable on the y axis and needs
	 * scrolling. Only if the container is scrollable on the y axis AND
	 * needs scrolling (overflows) we will return true
	 */
	public final boolean overflowsVertically()
	{
		if ( scrollableY && getScrollSize().height > getHeight() )
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Whether the container scrolls on either axis
	 */
	public boolean isScrollable()
	{
		return scrollableX || scrollableY;
	}
	
	/**
	 * The size of the whole content, which scrolling moves through: the extent of the children as
	 * last laid out, with their margins and this container's padding. (The preferred size cannot
	 * be used: a child's getPreferredHeight asks its scrollable ancestor whether it overflows.)
	 */
	public Size getScrollSize()
	{
		Style s = getStyle();
		int w = 0;
		int h = 0;
		for ( int i=0; i < getComponentCount(); i++ )
		{
			RenderedItem comp = getComponent( i );
			Style cs = comp.getStyle();
			w = Math.max( w, comp.getX() + comp.getWidth() + cs.getMargin( 3 ) );
			h = Math.max( h, comp.getY() + comp.getHeight() + cs.getMargin( 2 ) );
		}
		return new Size( w + s.getPadding( 3 ), h + s.getPadding( 2 ) );
	}
	
	/**
	 * Scrolls so that rect becomes visible. rect is relative to this container's content when
	 * space is this container, else relative to the parent of space. A container that does not
	 * scroll passes the request on to its parent.
	 */
	public void scrollRectToVisible( Rectangle rect, RenderedItem space )
	{
		int rx = rect.x;
		int ry = rect.y;
		if ( space != this )
		{
			for ( Container p = space.parent; p != null && p != this; p = p.parent )
			{
				rx += p.getX() - p.scrollX;
				ry += p.getY() - p.scrollY;
			}
		}
		if ( isScrollable() == false )
		{
			if ( parent != null )
			{
				parent.scrollRectToVisible( new Rectangle( getX() + rx - scrollX, getY() + ry - scrollY, rect.size.width, rect.size.height ), parent );
			}
			return;
		}
		Size content = getScrollSize();
		if ( scrollableX )
		{
			scrollX = visibleStart( scrollX, rx, rect.size.width, getWidth(), content.width );
		}
		if ( scrollableY )
		{
			scrollY = visibleStart( scrollY, ry, rect.size.height, getHeight(), content.height );
		}
		repaint();
	}
	
	/**
	 * The new scroll position that shows [start, start + length) in a view of the given size
	 */
	private static int visibleStart( int scroll, int start, int length, int view, int content )
	{
		if ( start < scroll )
		{
			scroll = start;
		}
		else if ( start + length > scroll + view )
		{
			scroll = start + length - view;
		}
		return Math.max( 0, Math.min( scroll, content - view ) );
	}
	
	/**
	 * Sets whether the container is scrollable on the x axis
	 */
	public void setScrollableX( boolean scrollable )
	{
		scrollableX = scrollable;
	}
	
	/**
	 * Sets whether the container is scrollable on the y axis
	 */
	public void setScrollableY( boolean scrollable )
	{
		scrollableY = scrollable;
	}
	
	/**
	 * Sets whether the container is scrollable on both axis
	 */
	public void setScrollable( boolean scrollable )
	{
		setScrollableX( scrollable );
		setScrollableY( scrollable );
	}
	
	/**
	 * Sets if the component is currently in enabled state or not.
	 * <p>
	 * 
	 * @param enabled If the component should be enabled or not.
	 */
	public final void setEnabled( boolean enabled )
	{
		// Nothing happens when the state is unchanged. Otherwise every child is set to the same
		// value, overriding its own state.
		if ( this.enabled != enabled )
		{
			super.setEnabled( enabled );
			
			// Change the enabled state of the children as well
			int count = getComponentCount();
			for ( int i=0; i < count; i++ )
			{
				getComponent( i ).setEnabled( enabled );
			}
		}
	}
}
