package f6;

/** The state of a query result as a read delivers it (core.ViewSnapshot). */
public abstract class ViewState {
}
