/*
 * Keeps one untyped list of listeners and delivers move, reset, named, command and state events to
 * it. Each fire method copies the list under the instance lock and casts every element to the
 * listener type of that event. It then calls the listeners at once when already on the platform
 * event thread. Otherwise it hands a new EventDispatcher, loaded with the copy and the arguments,
 * to the platform queue. That instance's dispatchTask then picks the delivery by the runtime type
 * of the copied array. Every registered listener must implement the type the fire method casts to,
 * or the copy throws ClassCastException.
 */
import java.util.Vector;

public final class EventDispatcher {

    /**
     * Created on the first addListener. A null or empty list makes every fire method return
     * without doing anything.
     */
    public Vector listeners;
    /**
     * Only set on the per-delivery instance a fire method creates. It holds the copied listener
     * array, whose type chooses the branch in dispatchTask.
     */
    private Object[] pendingArgs;
    /**
     * Holds the argument matching pendingArgs: a CommandEvent, a RenderedItem, an int[] {x, y} or
     * an Object[] {name, style}.
     */
    private Object pendingArg;
    /**
     * Set by fireReset, cleared by fireMove: which of the two PairListener deliveries is pending.
     */
    private boolean pendingReset;
    private final Runnable dispatchTask = new Runnable() {

        public final void run() {
            // Rejects any call off the event thread, so queued listeners always run on the same
            // thread as direct ones.
            if (!Platform.getInstance().isEventThread()) {
                throw new IllegalStateException("This method should not be invoked by external code!");
            } else {
                if (pendingArgs instanceof CommandListener2[]) {
                    CommandListener2[] listeners = (CommandListener2[]) pendingArgs;
                    CommandEvent act = (CommandEvent) pendingArg;
                    EventDispatcher.invokeActions(listeners, act);
                } else {
                    if (pendingArgs instanceof StateListener[]) {
                        StateListener[] sls = (StateListener[]) pendingArgs;
                        RenderedItem item = (RenderedItem) pendingArg;
                        EventDispatcher.invokeStates(sls, item);
                    } else {
                        // The move case has to be tested before the plain PairListener test below,
                        // which then only catches resets.
                        if (pendingArgs instanceof PairListener[] && !pendingReset) {
                            PairListener[] pls = (PairListener[]) pendingArgs;
                            int[] xy = (int[]) pendingArg;
                            EventDispatcher.notifyPairs(pls, xy[0], xy[1]);
                        } else {
                            if (pendingArgs instanceof PairListener[]) {
                                PairListener[] pls = (PairListener[]) pendingArgs;
                                int[] xy = (int[]) pendingArg;
                                EventDispatcher.resetPairs(pls, xy[0], xy[1]);
                            } else {
                                if (pendingArgs instanceof NamedListener[]) {
                                    NamedListener[] nls = (NamedListener[]) pendingArgs;
                                    Object[] args = (Object[]) pendingArg;
                                    EventDispatcher.notifyNamed(nls, (String) args[0], (Style) args[1]);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Synchronized like the copy blocks in the fire methods, so an add cannot change the size
     * while a copy is being made. Vector keeps duplicates, so a listener added twice is called
     * twice.
     */
    public final synchronized void addListener(Object listener) {
        if (this.listeners == null) {
            this.listeners = new Vector();
        }
        this.listeners.addElement(listener);
    }

    /**
     * removeElement drops only the first equal entry, and nothing happens if no listener was ever
     * added.
     */
    public final synchronized void removeListener(Object listener) {
        if (this.listeners != null) {
            this.listeners.removeElement(listener);
        }
    }

    public final void fireMove(int x, int y) {
        Vector listeners;
        // This check runs outside the lock. The size is read again under the lock below, so the
        // copy matches the list at copy time.
        if (this.listeners != null && (listeners = this.listeners).size() != 0) {
            PairListener[] pls;
            synchronized (this) {
                // Listeners added or removed after this copy do not affect this delivery.
                pls = new PairListener[listeners.size()];
                for (int i = 0; i < pls.length; ++i) {
                    pls[i] = (PairListener) listeners.elementAt(i);
                }
            }
            // On the event thread, the listeners have all run by the time fireMove returns. From
            // any other thread, fireMove returns once the task is queued.
            if (Platform.getInstance().isEventThread()) {
                notifyPairs(pls, x, y);
            } else {
                // Each delivery gets a dispatcher of its own to hold its arguments, so a second
                // fire before this one runs cannot overwrite them.
                EventDispatcher pending = new EventDispatcher();
                pending.pendingArgs = pls;
                pending.pendingArg = new int[]{x, y};
                // false makes dispatchTask call onMove and not onReset.
                pending.pendingReset = false;
                Platform.getInstance().invokeLater(pending.dispatchTask);
            }
        }
    }

    public final void fireNamed(String name, Style ctx) {
        Vector listeners;
        if (this.listeners != null && (listeners = this.listeners).size() != 0) {
            NamedListener[] nls;
            synchronized (this) {
                nls = new NamedListener[listeners.size()];
                for (int i = 0; i < nls.length; ++i) {
                    nls[i] = (NamedListener) listeners.elementAt(i);
                }
            }
            if (Platform.getInstance().isEventThread()) {
                notifyNamed(nls, name, ctx);
            } else {
                EventDispatcher pending = new EventDispatcher();
                pending.pendingArgs = nls;
                pending.pendingArg = new Object[]{name, ctx};
                // Queued with callSerially, while the other fire methods use invokeLater.
                Platform.getInstance().callSerially(pending.dispatchTask);
            }
        }
    }

    public final void fireAction(CommandEvent event) {
        Vector listeners;
        if (this.listeners != null && (listeners = this.listeners).size() != 0) {
            CommandListener2[] actions;
            synchronized (this) {
                actions = new CommandListener2[listeners.size()];
                for (int i = 0; i < actions.length; ++i) {
                    actions[i] = (CommandListener2) listeners.elementAt(i);
                }
            }
            if (Platform.getInstance().isEventThread()) {
                // Called directly, in list order, on the calling event thread.
                invokeActions(actions, event);
            } else {
                EventDispatcher pending = new EventDispatcher();
                pending.pendingArgs = actions;
                pending.pendingArg = event;
                Platform.getInstance().invokeLater(pending.dispatchTask);
            }
        }
    }

    public final void fireReset(int x, int y) {
        Vector listeners;
        if (this.listeners != null && (listeners = this.listeners).size() != 0) {
            PairListener[] pls;
            synchronized (this) {
                pls = new PairListener[listeners.size()];
                for (int i = 0; i < pls.length; ++i) {
                    pls[i] = (PairListener) listeners.elementAt(i);
                }
            }
            if (Platform.getInstance().isEventThread()) {
                resetPairs(pls, x, y);
            } else {
                EventDispatcher pending = new EventDispatcher();
                pending.pendingArgs = pls;
                pending.pendingArg = new int[]{x, y};
                // true makes dispatchTask send this pair delivery to onReset.
                pending.pendingReset = true;
                Platform.getInstance().invokeLater(pending.dispatchTask);
            }
        }
    }

    public final void fireState(RenderedItem arg) {
        Vector listeners;
        if (this.listeners != null && (listeners = this.listeners).size() != 0) {
            StateListener[] sls;
            synchronized (this) {
                sls = new StateListener[listeners.size()];
                for (int i = 0; i < sls.length; ++i) {
                    sls[i] = (StateListener) listeners.elementAt(i);
                }
            }
            if (Platform.getInstance().isEventThread()) {
                invokeStates(sls, arg);
            } else {
                EventDispatcher pending = new EventDispatcher();
                pending.pendingArgs = sls;
                pending.pendingArg = arg;
                Platform.getInstance().invokeLater(pending.dispatchTask);
            }
        }
    }

    private static void notifyPairs(PairListener[] listeners, int x, int y) {
        for (int i = 0; i < listeners.length; ++i) {
            listeners[i].onMove(x, y);
        }
    }

    private static void notifyNamed(NamedListener[] listeners, String name, Style ctx) {
        for (int i = 0; i < listeners.length; ++i) {
            listeners[i].onEvent(name, ctx);
        }
    }

    /**
     * x and y are not passed on, because onReset takes no arguments.
     */
    private static void resetPairs(PairListener[] listeners, int x, int y) {
        for (int i = 0; i < listeners.length; ++i) {
            listeners[i].onReset();
        }
    }

    private static void invokeActions(CommandListener2[] listeners, CommandEvent event) {
        for (int i = 0; i < listeners.length; ++i) {
            listeners[i].actionPerformed(event);
        }
    }

    private static void invokeStates(StateListener[] listeners, RenderedItem arg) {
        // entering is read when the delivery runs. For a queued delivery, that is the item's value
        // at that moment, not when fireState was called.
        if (arg.entering) {
            for (int i = 0; i < listeners.length; ++i) {
                listeners[i].onEnter(arg);
            }
        } else {
            for (int i = 0; i < listeners.length; ++i) {
                listeners[i].onExit(arg);
            }
        }
    }
}
