/* Stand-in for the absent ERP's Swing helpers: alert/error dialogs and a placeholder window icon. */
package br.com.biblioteca;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class BibliotecaComponents {

    public static void alert(Component c, String msg) {
        JOptionPane.showMessageDialog(c, msg, "Alerta", JOptionPane.WARNING_MESSAGE);
    }

    public static void error(Component c, String msg) {
        JOptionPane.showMessageDialog(c, msg, "Erro", JOptionPane.ERROR_MESSAGE);
    }

    // Placeholder: a blank 16x16 image instead of the ERP's icon.
    public static void setIcon(JFrame f) {
        f.setIconImage(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
