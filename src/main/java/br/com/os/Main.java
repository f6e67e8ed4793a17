/*
 * Sets pt-BR as the default locale, then shows an OrdemServicoView that wraps a separately created
 * Main.
 */
package br.com.os;

import br.com.os.view.OrdemServicoView;

import java.awt.EventQueue;
import java.util.Locale;

public class Main {

    public static void main(String[] args) {
        Locale.setDefault(new Locale("pt", "BR"));
        br.com.systech.view.gui.Main main = new br.com.systech.view.gui.Main();
        // Swing components should be built and shown on the event dispatch thread.
        EventQueue.invokeLater(() -> new OrdemServicoView(main).setVisible(true));
    }
}
