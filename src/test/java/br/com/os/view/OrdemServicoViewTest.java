/*
 * Checks the service-order list window against one order inserted before each test: the columns it
 * shows, and what its "Novo" and "Alterar" buttons open. Every read or change of a Swing component
 * goes through noEdt. Forms opened by a button are found with esperarJanela.
 */
package br.com.os.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.os.TesteBase;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The order uses client code 2, which the assertions expect to show as "Bruno Lima", and order
 * type 0, which they expect to show as "ORÇAMENTO".
 */
class OrdemServicoViewTest extends TesteBase {

    private OrdemServicoView view;
    private JTable tabela;

    @BeforeEach
    void abrirLista() throws Exception {
        executar("INSERT INTO ORDEM_SERVICO (CODIGO, NUMERO, CODIGO_EMPRESA, CODIGO_CLIENTE, CODIGO_TIPO_PAGAMENTO, CODIGO_TIPO_ORDEM_SERVICO,"
                + " DATA_EMISSAO, DATA_PRAZO, DEFEITO_PROBLEMA) VALUES (900, '000000900', 1, 2, 1, 0,"
                + " '2026-12-01 10:00:00', '2026-12-05 10:00:00', 'Não liga')");
        // Insertion comes first because the list is built when the view is shown, so a row added
        // later would not appear.
        view = noEdt(() -> new OrdemServicoView(new br.com.systech.view.gui.Main()));
        noEdt(() -> view.setVisible(true));
        tabela = campo(view, "tabela");
    }

    @Test
    void listaMostraOrdensComClienteEStatus() {
        assertEquals(1, noEdt(tabela::getRowCount));
        assertEquals("Bruno Lima", noEdt(() -> tabela.getValueAt(0, 2)).toString());
        assertEquals("ORÇAMENTO", noEdt(() -> tabela.getValueAt(0, 4)).toString());
        // The date column holds a ready-formatted String, so it is compared without toString; the
        // emission date 2026-12-01 becomes "01/12/2026".
        assertEquals("01/12/2026", noEdt(() -> tabela.getValueAt(0, 5)));
    }

    @Test
    void novoAbreFormularioComNovoNumero() throws Exception {
        clicar(view.getContentPane(), "Novo");
        OrdemServicoGUI form = esperarJanela(OrdemServicoGUI.class);
        // The test expects "Novo" to have stored exactly one other order. The form's number is
        // that order's code padded to nine digits, for example 901 becomes "000000901".
        long codigo = contar("SELECT CODIGO FROM ORDEM_SERVICO WHERE CODIGO <> 900");
        assertEquals(String.format("%09d", codigo), noEdt(() -> ((JTextField) campo(form, "numeracao")).getText()));
    }

    @Test
    void alterarAbreFormularioPreenchido() {
        noEdt(() -> tabela.setRowSelectionInterval(0, 0));
        clicar(view.getContentPane(), "Alterar");
        OrdemServicoGUI form = esperarJanela(OrdemServicoGUI.class);
        assertEquals("000000900", noEdt(() -> ((JTextField) campo(form, "numeracao")).getText()));
        assertEquals("Bruno Lima", noEdt(() -> form.getCliente().getNome()));
    }

    @Test
    void alterarSemSelecaoAvisaENaoAbre() {
        clicar(view.getContentPane(), "Alterar");
        fecharMensagem("Por favor, selecione um registro!");
        // Checks that no OrdemServicoGUI is showing, rather than just that none exists, so a
        // hidden or disposed form does not fail the test.
        assertTrue(noEdt(() -> Arrays.stream(Window.getWindows()).noneMatch(j -> j instanceof OrdemServicoGUI && j.isShowing())));
    }
}
