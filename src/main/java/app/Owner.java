package app;

import java.util.Vector;

/**
 * A list panel: host is the list it shows. Nothing in this program builds one; HostTaskA selects
 * the host's current entry again and HostTaskB closes the dialog list opened over the host.
 */
public final class Owner
{
    public Host host;

    /**
     * A list of entries with the selected position and the dialog list opened over it (null when
     * none).
     */
    public static final class Host
    {
        public final Vector entries = new Vector();
        public int index;
        public Host dialog;

        /**
         * The position standing for i in the list as it is now: the last entry when i is past the
         * end.
         */
        public final int find(int i)
        {
            // For size 3 and i 5, the answer is 2; an empty list gives -1.
            if(i >= entries.size())
                return entries.size() - 1;
            return i;
        }

        public final void select(int i)
        {
            // i is not checked against the list.
            index = i;
        }

        /**
         * A closed list lets its entries and its own dialog go.
         */
        public final void close()
        {
            entries.removeAllElements();
            dialog = null;
        }
    }
}
