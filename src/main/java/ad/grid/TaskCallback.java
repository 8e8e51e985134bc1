package ad.grid;

/**
 * Held by a ChannelItem for whoever follows its task.
 */
public interface TaskCallback {
}
