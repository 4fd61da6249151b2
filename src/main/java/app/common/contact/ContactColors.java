package app.common.contact;

import com.dornefen.ptt.PttpContact;

/**
 * Gives each contact a colour of its own from a small palette, chosen by its URI, so the same
 * contact always gets the same colour.
 */
public class ContactColors {

    public static final int[] PALETTE = {
            0xFFE53935, 0xFF8E24AA, 0xFF3949AB, 0xFF039BE5,
            0xFF00897B, 0xFF7CB342, 0xFFFB8C00, 0xFF6D4C41
    };

    public static int getContactColor(PttpContact contact) {
        return PALETTE[Math.floorMod(contact.getUri().hashCode(), PALETTE.length)];
    }
}
