/* Stand-in for the absent ERP's error reporting: logs the exception and builds a non-modal message dialog. */
package br.com.systech.classes.error;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ErrorController {

    private static final Logger logger = LogManager.getLogger(ErrorController.class);

    // nivel "ALERT" shows a warning; anything else (null included) an error. The caller shows the dialog.
    public static JDialog getViewError(Throwable ex, String titulo, String mensagem, String nivel) {
        logger.error(titulo + ": " + mensagem, ex);
        int tipo = "ALERT".equals(nivel) ? JOptionPane.WARNING_MESSAGE : JOptionPane.ERROR_MESSAGE;
        JOptionPane painel = new JOptionPane(mensagem, tipo);
        JDialog dialog = painel.createDialog(null, titulo);
        dialog.setModal(false);
        // The OK button only hides the dialog; dispose it so no hidden window is left behind.
        painel.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> dialog.dispose());
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        return dialog;
    }
}
