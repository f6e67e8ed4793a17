/*
 * Drives the service-order screen from its list window the way a user does. Each test opens an
 * OrdemServicoGUI through the Novo or Alterar button, fills combos, text fields, date choosers and
 * item dialogs, and triggers buttons or function keys. It then answers the message boxes that
 * appear and checks the on-screen totals and the rows saved in the database. Values are read and
 * set through noEdt, while steps that open a dialog or message box go through clicar or depois and
 * are then awaited with esperarJanela or esperarMensagem. Opening a new order already inserts a
 * row in ORDEM_SERVICO, which closing the form may delete.
 */
package br.com.os.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.biblioteca.BibliotecaBigDecimal;
import br.com.os.TesteBase;
import br.com.os.infra.beans.ItemServicoProduto;
import br.com.systech.view.gui.Main;

import com.toedter.calendar.JDateChooser;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** O formulário da ordem de serviço (e o diálogo do item), aberto pela lista como o usuário faz. */
class OrdemServicoGUITest extends TesteBase {

    /**
     * Field names of the totals panel, read by valores in this order. The asserted strings follow
     * it, e.g. 280,00|270,00|180,00|460,00|10,00|450,00|3.
     */
    private static final String[] TOTAIS = {"totalBrutoServicos", "totalLiquidoServicos", "totalBrutoProdutos",
        "totalBruto", "desconto", "totalLiquido", "qtdTotal"};
    /**
     * SQL for a complete order. %d and %1$d reuse the same argument, so 900 gives code 900 and
     * number 000000900, with client 2, technician 5, payment 3 and type 0. The trailing semicolon
     * lets further statements be appended.
     */
    private static final String ORDEM_900 = "INSERT INTO ORDEM_SERVICO (CODIGO, NUMERO, CODIGO_EMPRESA, CODIGO_CLIENTE,"
            + " CODIGO_TECNICO, CODIGO_TIPO_PAGAMENTO, CODIGO_TIPO_ORDEM_SERVICO, DATA_EMISSAO, DATA_PRAZO, DATA_SAIDA, DEFEITO_PROBLEMA) VALUES (%d, '000000%1$d',"
            + " 1, 2, 5, 3, 0, '2026-12-01 10:00:00', '2026-12-05 10:00:00', '2026-12-04 16:00:00', 'Tela piscando');";

    private OrdemServicoView view;

    @BeforeEach
    void abrirLista() {
        // The list window is built and shown on the event thread before each test, and every order
        // form is reached from it.
        view = noEdt(() -> new OrdemServicoView(new Main()));
        noEdt(() -> view.setVisible(true));
    }

    @Test
    void novaOrdemPreenchidaESalvaPeloBotao() throws Exception {
        OrdemServicoGUI f = novaOrdem();
        // The order row already exists once the form is open, and its code is the largest in the
        // table.
        long codigo = contar("SELECT MAX(CODIGO) FROM ORDEM_SERVICO");
        // The number shown is that code padded to nine digits, e.g. 101 becomes 000000101.
        assertEquals(String.format("%09d", codigo), valores(f, "numeracao"));
        selecionar(f, "cbCliente", "Carla Mendes");
        selecionar(f, "cbFormaPagamento", "PIX");
        selecionar(f, "cbTecnico", "Eduardo Alves");
        String[] equipamento = {"descricao", "etiqueta", "marca", "modelo", "numero_serie", "cor", "local", "defeito"};
        String[] dados = {"Notebook", "ET-7", "Dell", "Inspiron 15", "SN123", "Preto", "Bancada 2", "Não liga"};
        for (int i = 0; i < equipamento.length; i++) {
            escrever(f, equipamento[i], dados[i]);
        }
        // Sets the emission and deadline dates, both at 09:30.
        preencherDatas(f, true, true);
        // The spinner supplies the emission time. The saved DATA_EMISSAO takes its day from the
        // date chooser and 14:45 from here, not the spinner's own day.
        noEdt(() -> ((JSpinner) campo(f, "horaEmissao")).setValue(Date.from(LocalDate.of(2026, 12, 13).atTime(14, 45)
                .atZone(ZoneId.systemDefault()).toInstant())));
        adicionarItem(f, true, "Troca de tela", "1", "");

        salvar(f, false);

        // Expected row: the number, client 3, payment 3, technician 5, emission with the spinner's
        // time, the deadline as a day only, the defect text, and 150.00 as gross, services and net
        // total from the single service.
        assertEquals(String.format("%09d", codigo) + "|3|3|5|2026-12-10 14:45|2026-12-15|Não liga|150.00|150.00|150.00",
                linha("SELECT concat_ws('|', NUMERO, CODIGO_CLIENTE, CODIGO_TIPO_PAGAMENTO, CODIGO_TECNICO, to_char(DATA_EMISSAO, 'YYYY-MM-DD HH24:MI'),"
                        + " DATA_PRAZO::date, DEFEITO_PROBLEMA, VALOR_TOTAL_BRUTO, VALOR_TOTAL_SERVICOS, VALOR_TOTAL_LIQUIDO)"
                        + " FROM ORDEM_SERVICO WHERE CODIGO = ?", codigo));
        // The equipment fields are stored in EQUIPAMENTO_ORDEM_SERVICO in the same order, and the
        // defect text lands in its OBSERVACAO column.
        assertEquals(String.join("|", dados), linha("SELECT concat_ws('|', DESCRICAO, ETIQUETA, MARCA, MODELO, NUMERO_SERIE, COR,"
                + " LOCAL, OBSERVACAO) FROM EQUIPAMENTO_ORDEM_SERVICO WHERE CODIGO_ORDEM_SERVICO = ?", codigo));
        assertEquals("3/1.0000/150.00/S", itensGravados());
        // The item stored for the order has ITEM 1.
        assertEquals(1L, contar("SELECT ITEM FROM ITEM_SERVICO_PRODUTO WHERE CODIGO_ORDEM_SERVICO = ?", codigo));
        JTable lista = campo(view, "tabela");
        // After saving, the list shows one row with the client name in column 2.
        assertEquals("1 Carla Mendes", noEdt(() -> lista.getRowCount() + " " + lista.getValueAt(0, 2)));
    }

    @Test
    void clienteEscolhidoPeloBuscar() throws Exception {
        OrdemServicoGUI f = novaOrdem();
        clicar(f, "Buscar");
        ClienteViewSelect busca = esperarJanela(ClienteViewSelect.class);
        clicar(busca, "Selecionar");
        // Selecionar with no row chosen only warns and leaves the search window open.
        fecharMensagem("Por favor, selecione um cliente!");
        JTable clientes = noEdt(() -> componente(busca, JTable.class, t -> true));
        // The client row is found by the name in column 1 and selected on the event thread.
        noEdt(() -> {
            for (int i = 0; i < clientes.getRowCount(); i++) {
                if ("Carla Mendes".equals(clientes.getValueAt(i, 1))) {
                    clientes.setRowSelectionInterval(i, i);
                }
            }
        });
        clicar(busca, "Selecionar");
        // A valid selection closes the search window and sets the client combo.
        assertFalse(noEdt(busca::isShowing));
        assertEquals("Carla Mendes", valores(f, "cbCliente"));

        adicionarItem(f, true, "Limpeza interna", "1", "");
        preencherDatas(f, true, true);
        salvar(f, false);
        // The saved client code is 3, the one behind this name.
        assertEquals(3L, contar("SELECT CODIGO_CLIENTE FROM ORDEM_SERVICO"));
    }

    @Test
    void itensIncluidosAlteradosVisualizadosEExcluidosComTotais() throws Exception {
        OrdemServicoGUI f = novaOrdem();
        adicionarItem(f, true, "Formatação de computador", "1", "");
        // Limpeza interna: 2 × 80,00 = 160,00, with a 10,00 discount.
        adicionarItem(f, true, "Limpeza interna", "2", "10,00");
        aba(f, 1);
        // F4 on the products tab adds a product through the same dialog.
        tecla(f, KeyEvent.VK_F4);
        ItemServicoProdutoGUI d = esperarJanela(ItemServicoProdutoGUI.class);
        preencherItem(d, "SSD 240GB", "1", "");
        clicar(d, "OK");
        // Services come to 120 + 160 = 280 gross and 270 net, and the product to 180, so the total
        // is 460 less 10 = 450. The last value, 3, is the number of items, not the sum of
        // quantities (4).
        assertEquals("280,00|270,00|180,00|460,00|10,00|450,00|3", valores(f, TOTAIS));

        aba(f, 0);
        // Double-clicking a service row reopens its dialog already filled.
        duploClique(campo(f, "tabelaServico"), 0);
        d = esperarJanela(ItemServicoProdutoGUI.class);
        assertEquals("Formatação de computador|1,00|120,00", valores(d, "produto", "quantidade", "valorUnitario"));
        escrever(d, "quantidade", "3");
        clicar(d, "OK");
        // Quantity 3 makes Formatação 360, so services reach 520 gross and 510 net and the total
        // 700 and 690, still with 3 items.
        assertEquals("520,00|510,00|180,00|700,00|10,00|690,00|3", valores(f, TOTAIS));

        aba(f, 1);
        selecionarLinha(f, "tabelaProdutos", 0);
        // visualizar opens the same dialog for reading only, so every editing control must be
        // disabled or hidden.
        depois(f::visualizar);
        ItemServicoProdutoGUI v = esperarJanela(ItemServicoProdutoGUI.class);
        assertEquals("SSD 240GB|1,00|180,00", valores(v, "produto", "quantidade", "valorUnitario"));
        assertTrue(noEdt(() -> Stream.of("produto", "quantidade", "valorUnitario", "desconto", "ok")
                .noneMatch(c -> ((JComponent) campo(v, c)).isEnabled() && ((JComponent) campo(v, c)).isVisible())));
        clicar(v, "Fechar");
        assertFalse(noEdt(v::isShowing));

        aba(f, 0);
        selecionarLinha(f, "tabelaServico", 1);
        clicar(f, "Excluir");
        // Removing Limpeza drops its 160 and its 10 discount, leaving services at 360, the total
        // at 540 and 2 items.
        assertEquals("360,00|360,00|180,00|540,00|0,00|540,00|2", valores(f, TOTAIS));
        aba(f, 1);
        selecionarLinha(f, "tabelaProdutos", 0);
        clicar(f, "Excluir");
        // Removing the product leaves only the 360 service.
        assertEquals("360,00|360,00|0,00|360,00|0,00|360,00|1", valores(f, TOTAIS));

        selecionar(f, "cbCliente", "Ana Souza");
        preencherDatas(f, true, true);
        salvar(f, true);
        // Only product 1 is saved, with quantity 3 and net 360.
        assertEquals("1/3.0000/360.00/S", itensGravados());
    }

    @Test
    void rastrearDistribuiODescontoPelosServicos() throws Exception {
        OrdemServicoGUI f = novaOrdem();
        adicionarItem(f, true, "Formatação de computador", "1", "");
        adicionarItem(f, true, "Limpeza interna", "1", "");
        adicionarItem(f, false, "SSD 240GB", "1", "");
        escrever(f, "desconto", "30,00");
        // The 30,00 order discount is spread over the services only, in proportion to their value:
        // 120/200 × 30 = 18 and 80/200 × 30 = 12, giving net values of 102 and 68.
        clicar(f, "Rastrear Desconto");
        assertEquals("18,00|102,00|12,00|68,00", celulas(f, "tabelaServico", 3, 5));
        // Services become 200 gross and 170 net, the product keeps 180, and the total is 380 less
        // 30 = 350.
        assertEquals("200,00|170,00|380,00|30,00|350,00", valores(f, "totalBrutoServicos", "totalLiquidoServicos",
                "totalBruto", "desconto", "totalLiquido"));

        selecionar(f, "cbCliente", "Ana Souza");
        preencherDatas(f, true, true);
        salvar(f, false);
        assertEquals("1/1.0000/102.00/S 2/1.0000/68.00/S 5/1.0000/180.00/N", itensGravados());
        // The saved item discounts are 18.00 and 12.00 for the services and 0.00 for the product.
        assertEquals("18.00 12.00 0.00", linha("SELECT string_agg(DESCONTO::text, ' ' ORDER BY CODIGO_PRODUTO) FROM ITEM_SERVICO_PRODUTO"));
        assertEquals("30.00|350.00", linha("SELECT concat_ws('|', DESCONTO, VALOR_TOTAL_LIQUIDO) FROM ORDEM_SERVICO"));
    }

    @Test
    void rastrearRecusaSemItensOuComDescontoForaDoIntervalo() {
        OrdemServicoGUI f = novaOrdem();
        escrever(f, "desconto", "10,00");
        clicar(f, "Rastrear Desconto");
        // Rastrear with no items warns and changes nothing.
        fecharMensagem("Não há itens na nota!");

        adicionarItem(f, true, "Formatação de computador", "1", "");
        adicionarItem(f, true, "Limpeza interna", "1", "");
        // A discount of zero and one of 200, equal to the sale value, are both refused with the
        // same message.
        for (String desconto : new String[] {"0,00", "200,00"}) {
            escrever(f, "desconto", desconto);
            clicar(f, "Rastrear Desconto");
            fecharMensagem("Valor do desconto deve ser maior que zero\ne menor que o valor da venda!");
        }
        // After the refusals, the service discounts are still 0,00 and the net values 120 and 80,
        // for a total of 200.
        assertEquals("0,00|120,00|0,00|80,00", celulas(f, "tabelaServico", 3, 5));
        assertEquals("200,00", valores(f, "totalLiquido"));
    }

    @Test
    void observacaoDaOrdemPeloBotaoEF5EDoItemPorF1() throws Exception {
        OrdemServicoGUI f = novaOrdem();
        clicar(f, "Observação (F5)");
        // The Observação button asks through an input dialog, and the answer goes to the order
        // bean.
        responder(esperarMensagem("Digite a observação: "), JOptionPane.OK_OPTION, "Trazer o carregador");
        assertEquals("Trazer o carregador", noEdt(() -> f.getOrdemServico().getObservacao()));
        tecla(f, KeyEvent.VK_F5);
        // F5 asks again, and the second answer replaces the first and is the one saved.
        responder(esperarMensagem("Digite a observação: "), JOptionPane.OK_OPTION, "Cliente retira sexta");

        adicionarItem(f, true, "Troca de tela", "1", "");
        selecionarLinha(f, "tabelaServico", 0);
        tecla(f, KeyEvent.VK_F1);
        // F1 on a selected item asks for its observation, pre-filled with the item's description.
        // The answer replaces the text in column 0.
        JOptionPane item = esperarMensagem("Digite a observação do item");
        assertEquals("Troca de tela", noEdt(item::getInitialSelectionValue));
        responder(item, JOptionPane.OK_OPTION, "Troca de tela 15,6 pol.");
        assertEquals("Troca de tela 15,6 pol.", celulas(f, "tabelaServico", 0));

        selecionar(f, "cbCliente", "Ana Souza");
        preencherDatas(f, true, true);
        salvar(f, false);
        assertEquals("Cliente retira sexta", consultar("SELECT OBSERVACAO FROM ORDEM_SERVICO"));
    }

    @Test
    void salvarRecusaSemClienteSemServicoOuSemDatasENadaGrava() throws Exception {
        OrdemServicoGUI f = novaOrdem();
        // The checks run in order: the client first, then at least one service (a product alone is
        // not enough), then both dates.
        clicar(f, "Salvar (F2)");
        fecharMensagem("Por favor! Selecione o cliente!");

        selecionar(f, "cbCliente", "Bruno Lima");
        adicionarItem(f, false, "SSD 240GB", "1", "");
        tecla(f, KeyEvent.VK_F2);
        fecharMensagem("Por favor! Informe os serviços do documento!");

        adicionarItem(f, true, "Limpeza interna", "1", "");
        // A missing emission date and a missing deadline each give the same message.
        preencherDatas(f, false, true);
        clicar(f, "Salvar (F2)");
        fecharMensagem("Por favor preencha todos os campos!");
        preencherDatas(f, true, false);
        clicar(f, "Salvar (F2)");
        fecharMensagem("Por favor preencha todos os campos!");

        assertTrue(noEdt(f::isShowing));
        // The row created when the form opened still has no client, and no items or equipment were
        // written, because every attempt was refused.
        assertNull(consultar("SELECT CODIGO_CLIENTE FROM ORDEM_SERVICO"));
        assertEquals(0, contar("SELECT (SELECT COUNT(*) FROM ITEM_SERVICO_PRODUTO) + (SELECT COUNT(*) FROM EQUIPAMENTO_ORDEM_SERVICO)"));
    }

    @Test
    void fecharNovaOrdemPerguntaEConfirmadoExcluiALinha() throws Exception {
        OrdemServicoGUI f = novaOrdem();
        long codigo = contar("SELECT MAX(CODIGO) FROM ORDEM_SERVICO");
        // Closing the window and pressing Esc both ask whether to delete. Answering No keeps the
        // form and its row.
        depois(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
        responder(esperarMensagem("Deseja realmente EXCLUIR"), JOptionPane.NO_OPTION, null);
        tecla(f, KeyEvent.VK_ESCAPE);
        responder(esperarMensagem("Deseja realmente EXCLUIR"), JOptionPane.NO_OPTION, null);
        assertTrue(noEdt(f::isShowing));
        assertEquals(1, contar("SELECT COUNT(*) FROM ORDEM_SERVICO WHERE CODIGO = ?", codigo));

        executar(String.format(ORDEM_900, 901)); // gravada por outro usuário: só aparece se a lista recarregar
        // Fechar answered with Yes deletes the new order's row and closes the form.
        clicar(f, "Fechar (Esc)");
        responder(esperarMensagem("Deseja realmente EXCLUIR"), JOptionPane.YES_OPTION, null);
        assertFalse(noEdt(f::isShowing));
        assertEquals(0, contar("SELECT COUNT(*) FROM ORDEM_SERVICO WHERE CODIGO = ?", codigo));
        JTable lista = campo(view, "tabela");
        // One row, code 901: the deleted order no longer appears in the list.
        assertEquals("1 901", noEdt(() -> lista.getRowCount() + " " + lista.getValueAt(0, 0)));
    }

    @Test
    void alterarOrdemGravadaCarregaTudoESalvarSubstituiItensEEquipamento() throws Exception {
        // Order 900 has a service (product 1, 120), a product (product 5, 180) and equipment row
        // 700, and every order gets type 100.
        executar(String.format(ORDEM_900, 900)
                + "INSERT INTO ITEM_SERVICO_PRODUTO (CODIGO, ITEM, CODIGO_ORDEM_SERVICO, CODIGO_EMPRESA, CODIGO_PRODUTO, QUANTIDADE,"
                + " VALOR_CUSTO, VALOR_VENDA, VALOR_TOTAL_CUSTO, VALOR_TOTAL_BRUTO, VALOR_TOTAL_LIQUIDO, ACRESCIMO, DESCONTO, STATUS,"
                + " SERVICO, DATA_EMISSAO) VALUES (800, 1, 900, 1, 1, 1, 0, 120, 0, 120, 120, 0, 0, 'S', 'S', '2026-12-01 10:00:00'),"
                + " (801, 2, 900, 1, 5, 1, 120, 180, 120, 180, 180, 0, 0, 'S', 'N', '2026-12-01 10:00:00');"
                + "INSERT INTO EQUIPAMENTO_ORDEM_SERVICO (CODIGO, CODIGO_ORDEM_SERVICO, DESCRICAO, MARCA, MODELO, COR)"
                + " VALUES (700, 900, 'Notebook', 'Dell', 'Inspiron 15', 'Preto');"
                + "INSERT INTO TIPO_ORDEM_SERVICO VALUES (100, 'ABERTA'); UPDATE ORDEM_SERVICO SET CODIGO_TIPO_ORDEM_SERVICO = 100;");
        // Alterar loads the header, the equipment and both item tables, with totalBruto 120 + 180
        // = 300.
        OrdemServicoGUI f = alterar(900);

        assertEquals("Bruno Lima|PIX|Eduardo Alves|Notebook|Dell|Inspiron 15|Preto|300,00", valores(f, "cbCliente",
                "cbFormaPagamento", "cbTecnico", "descricao", "marca", "modelo", "cor", "totalBruto"));
        assertEquals("Formatação de computador", celulas(f, "tabelaServico", 0));
        assertEquals("SSD 240GB", celulas(f, "tabelaProdutos", 0));

        adicionarItem(f, true, "Limpeza interna", "1", "");
        escrever(f, "marca", "Lenovo");
        // Saves after adding Limpeza (80) and changing the brand.
        salvar(f, true);

        // The items are rewritten: the three current ones are stored, and the old rows 800 and 801
        // are gone.
        assertEquals("1/1.0000/120.00/S 2/1.0000/80.00/S 5/1.0000/180.00/N", itensGravados());
        assertEquals(0, contar("SELECT COUNT(*) FROM ITEM_SERVICO_PRODUTO WHERE CODIGO IN (800, 801)"));
        // The equipment is likewise replaced by one new row with the new brand.
        assertEquals("1|Notebook|Lenovo|Inspiron 15|Preto", linha("SELECT concat_ws('|', COUNT(*), MAX(DESCRICAO), MAX(MARCA),"
                + " MAX(MODELO), MAX(COR)) FROM EQUIPAMENTO_ORDEM_SERVICO WHERE CODIGO_ORDEM_SERVICO = 900 AND CODIGO <> 700"));
        assertEquals(0, contar("SELECT COUNT(*) FROM EQUIPAMENTO_ORDEM_SERVICO WHERE CODIGO = 700"));
        // The header keeps type 100, the defect text and the emission and exit moments, with gross
        // total 120 + 80 + 180 = 380.
        assertEquals("2|3|5|100|380.00|Tela piscando|2026-12-01 10:00:00|2026-12-04 16:00:00", linha("SELECT concat_ws('|',"
                + " CODIGO_CLIENTE, CODIGO_TIPO_PAGAMENTO, CODIGO_TECNICO, CODIGO_TIPO_ORDEM_SERVICO, VALOR_TOTAL_BRUTO, DEFEITO_PROBLEMA,"
                + " DATA_EMISSAO, DATA_SAIDA) FROM ORDEM_SERVICO WHERE CODIGO = 900"));
    }

    @Test
    void fecharOrdemGravadaSemExcluirFechaAJanela() throws Exception {
        executar(String.format(ORDEM_900, 900) + String.format(ORDEM_900, 901)
                + "INSERT INTO TIPO_ORDEM_SERVICO VALUES (100, 'ABERTA'); UPDATE ORDEM_SERVICO SET CODIGO_TIPO_ORDEM_SERVICO = 100 WHERE CODIGO = 901;");
        OrdemServicoGUI f = alterar(900);
        // For a saved order, answering No closes the window, whereas a new order's form stays
        // open.
        tecla(f, KeyEvent.VK_ESCAPE);
        responder(esperarMensagem("Deseja realmente EXCLUIR"), JOptionPane.NO_OPTION, null);
        assertFalse(noEdt(f::isShowing));

        // Order 901 has type 100, so the request to delete it is refused with a message. The
        // window still closes, and both orders remain.
        OrdemServicoGUI aberta = alterar(901);
        clicar(aberta, "Fechar (Esc)");
        responder(esperarMensagem("Deseja realmente EXCLUIR"), JOptionPane.YES_OPTION, null);
        fecharMensagem("Só é permitido excluir documentos com STATUS igual ORÇAMENTO.");
        assertFalse(noEdt(aberta::isShowing));
        assertEquals(2, contar("SELECT COUNT(*) FROM ORDEM_SERVICO"));
    }

    @Test
    void dialogoDoItemCalculaOItemNoOk() {
        OrdemServicoGUI f = novaOrdem();
        clicar(f, "Adicionar (F4)");
        ItemServicoProdutoGUI d = esperarJanela(ItemServicoProdutoGUI.class);
        // Choosing a product fills its unit price, 210,00.
        selecionar(d, "produto", "Memória RAM 8GB");
        assertEquals("210,00", valores(d, "valorUnitario"));
        preencherItem(d, null, "2,5", "");
        escrever(d, "valorUnitario", "200,00");
        // 2,5 × 200,00 = 500,00 gross and, with no discount, 500,00 net, shown before OK.
        assertEquals("500,00|500,00", valores(d, "totalBruto", "totalLiquido"));
        clicar(d, "OK");

        ItemServicoProduto item = noEdt(() -> f.getTableModelServico().getList().get(0));
        // On OK, the item holds 2,50 × 200,00 = 500,00 net and a unit cost of 150,00, so 2,5 × 150
        // = 375,00 in total. Added without choosing a tab, it goes to the services list and is
        // marked as a service.
        assertEquals("2,50|200,00|500,00|0,00|500,00|150,00|375,00", Stream.of(item.getQuantidade(), item.getValor_venda(),
                item.getValor_total_bruto(), item.getDesconto(), item.getValor_total_liquido(), item.getValor_custo(),
                item.getValor_total_custo()).map(BibliotecaBigDecimal::bigDecimalToStringOrZero).collect(Collectors.joining("|")));
        assertTrue(item.isServico());
    }

    @Test
    void dialogoDoItemRecusaSemProdutoOuQuantidadeNaoPositivaEFicaAberto() {
        OrdemServicoGUI f = novaOrdem();
        clicar(f, "Adicionar (F4)");
        ItemServicoProdutoGUI d = esperarJanela(ItemServicoProdutoGUI.class);
        clicar(d, "OK");
        // OK without a product warns first.
        fecharMensagem("Selecione o serviço ou produto!");
        selecionar(d, "produto", "Limpeza interna");
        // Zero, negative and empty quantities are each refused, and the dialog stays open with
        // nothing added.
        for (String quantidade : new String[] {"0", "-1", ""}) {
            escrever(d, "quantidade", quantidade);
            clicar(d, "OK");
            fecharMensagem("A quantidade deve ser maior que zero!");
        }
        assertTrue(noEdt(d::isShowing));
        assertEquals(0, noEdt(() -> f.getTableModelServico().getRowCount()));
    }

    @Test
    void acoesSobreItemSemItemSelecionadoAvisam() {
        OrdemServicoGUI f = novaOrdem();
        adicionarItem(f, true, "Limpeza interna", "1", "");
        // With an item present but no row selected, Excluir, visualizar and F1 each warn. The F1
        // message has no comma.
        clicar(f, "Excluir");
        fecharMensagem("Por favor, selecione um item!");
        depois(f::visualizar);
        fecharMensagem("Por favor, selecione um item!");
        tecla(f, KeyEvent.VK_F1);
        fecharMensagem("Por favor selecione um item!");
        // The item is still there after the three warnings.
        assertEquals(1, noEdt(() -> f.getTableModelServico().getRowCount()));
    }

    // ---- passos repetidos

    /** Recarrega a lista, seleciona a ordem do código dado e abre pelo "Alterar". */
    private OrdemServicoGUI alterar(int codigo) {
        // Rows inserted by SQL appear only after carregarDados. Column 0 holds the code as an
        // Integer and is compared with equals.
        JTable lista = campo(view, "tabela");
        noEdt(() -> {
            view.carregarDados();
            for (int i = 0; i < lista.getRowCount(); i++) {
                if (Integer.valueOf(codigo).equals(lista.getValueAt(i, 0))) {
                    lista.setRowSelectionInterval(i, i);
                }
            }
        });
        clicar(view, "Alterar");
        // The window is matched by its order's code, so another open order form cannot be picked
        // instead.
        return esperarJanela(OrdemServicoGUI.class, janela -> janela.getOrdemServico().getCodigo() == codigo);
    }

    private OrdemServicoGUI novaOrdem() {
        clicar(view, "Novo");
        // Novo inserts the new order row before the form appears.
        return esperarJanela(OrdemServicoGUI.class);
    }

    /** Pelo botão "Adicionar (F4)", na aba de serviços ou de produtos. */
    private static void adicionarItem(OrdemServicoGUI f, boolean servico, String produto, String quantidade, String desconto) {
        // Tab 0 holds services and tab 1 products, and the dialog adds the item to the list of the
        // selected tab.
        aba(f, servico ? 0 : 1);
        clicar(f, "Adicionar (F4)");
        ItemServicoProdutoGUI d = esperarJanela(ItemServicoProdutoGUI.class);
        preencherItem(d, produto, quantidade, desconto);
        clicar(d, "OK");
        // A valid item closes the dialog. A refused one leaves it open and fails here.
        assertFalse(noEdt(d::isShowing));
    }

    private static void preencherItem(ItemServicoProdutoGUI d, String produto, String quantidade, String desconto) {
        // null keeps the product already chosen in the dialog.
        if (produto != null) {
            selecionar(d, "produto", produto);
        }
        escrever(d, "quantidade", quantidade);
        // The discount text is written as given, so an empty string leaves the field blank.
        escrever(d, "desconto", desconto);
    }

    private static void salvar(OrdemServicoGUI f, boolean porF2) {
        if (porF2) {
            tecla(f, KeyEvent.VK_F2);
        } else {
            clicar(f, "Salvar (F2)");
        }
        // Every successful save shows this message and closes the form.
        fecharMensagem("Ordem/Serviço salvo com sucesso!");
        assertFalse(noEdt(f::isShowing));
    }

    /** Emissão 10/12/2026 e prazo 15/12/2026; o que não for preenchido fica vazio. */
    private static void preencherDatas(OrdemServicoGUI f, boolean emissao, boolean prazo) {
        // Passing false clears the chooser to null, which saving refuses.
        noEdt(() -> {
            ((JDateChooser) campo(f, "dataEmissao")).setDate(emissao ? dia(10) : null);
            ((JDateChooser) campo(f, "dataPrazo")).setDate(prazo ? dia(15) : null);
        });
    }

    private static Date dia(int dia) {
        // 09:30 local time on the given day of the month. Only the day matters to the checks,
        // because the emission time comes from the spinner and the deadline is compared as a date.
        return Date.from(LocalDate.of(2026, 12, dia).atTime(9, 30).atZone(ZoneId.systemDefault()).toInstant());
    }

    private static void aba(OrdemServicoGUI f, int indice) {
        noEdt(() -> ((JTabbedPane) campo(f, "dadosServicoProduto")).setSelectedIndex(indice));
    }

    /** Dispara a ação ligada à tecla no mapa de entrada da janela (WHEN_IN_FOCUSED_WINDOW). */
    private static void tecla(JFrame janela, int codigo) {
        JRootPane raiz = janela.getRootPane();
        // Looks up the binding for the key without modifiers in the root pane's
        // WHEN_IN_FOCUSED_WINDOW map, then the action it names in the action map.
        Action acao = noEdt(() -> raiz.getActionMap().get(raiz.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .get(KeyStroke.getKeyStroke(codigo, 0))));
        // A key with no binding fails the test instead of doing nothing.
        assertNotNull(acao, "Tecla sem ação: " + KeyEvent.getKeyText(codigo));
        depois(() -> acao.actionPerformed(new ActionEvent(raiz, ActionEvent.ACTION_PERFORMED, null)));
    }

    private static void selecionarLinha(OrdemServicoGUI f, String tabela, int linha) {
        // changeSelection without toggle or extend selects just that row, as a plain click does.
        noEdt(() -> ((JTable) campo(f, tabela)).changeSelection(linha, 0, false, false));
    }

    /** Seleciona a linha (como o primeiro clique) e manda o clique duplo. */
    private static void duploClique(JTable tabela, int linha) {
        noEdt(() -> tabela.changeSelection(linha, 0, false, false));
        depois(() -> {
            Rectangle r = tabela.getCellRect(linha, 0, true);
            // Click count 2 at a point inside the first cell, so listeners that check
            // getClickCount see a double click.
            tabela.dispatchEvent(new MouseEvent(tabela, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
        });
    }

    private static void selecionar(Object janela, String combo, String item) {
        noEdt(() -> {
            JComboBox<?> c = campo(janela, combo);
            int i = 0;
            // Items are compared by their String.valueOf text, and the loop stops at the first
            // match.
            while (i < c.getItemCount() && !item.equals(String.valueOf(c.getItemAt(i)))) {
                i++;
            }
            // A missing item fails with its name instead of leaving the combo unchanged.
            assertTrue(i < c.getItemCount(), "Sem o item " + item);
            c.setSelectedIndex(i);
        });
    }

    private static void escrever(Object janela, String campo, String texto) {
        noEdt(() -> ((JTextComponent) campo(janela, campo)).setText(texto));
    }

    /** Textos dos campos (ou item escolhido dos combos), separados por "|". */
    private static String valores(Object janela, String... campos) {
        return noEdt(() -> Arrays.stream(campos).map(nome -> {
            Object c = campo(janela, nome);
            // A combo gives the text of its selected item, and any other named component must be a
            // text component.
            return c instanceof JComboBox ? String.valueOf(((JComboBox<?>) c).getSelectedItem()) : ((JTextComponent) c).getText();
        }).collect(Collectors.joining("|")));
    }

    /** As colunas dadas de todas as linhas da tabela, separadas por "|". */
    private static String celulas(OrdemServicoGUI f, String tabela, int... colunas) {
        JTable t = campo(f, tabela);
        return noEdt(() -> {
            StringBuilder s = new StringBuilder();
            for (int l = 0; l < t.getRowCount(); l++) {
                for (int c : colunas) {
                    // Goes row by row, taking the chosen columns in order, with | between values.
                    s.append(s.length() == 0 ? "" : "|").append(t.getValueAt(l, c));
                }
            }
            return s.toString();
        });
    }

    /** produto/quantidade/líquido/serviço de cada item gravado, por produto. */
    private static String itensGravados() throws Exception {
        // Covers every saved item in the table, not just one order's, ordered by product code and
        // joined by spaces.
        return linha("SELECT string_agg(concat_ws('/', CODIGO_PRODUTO, QUANTIDADE, VALOR_TOTAL_LIQUIDO, SERVICO), ' '"
                + " ORDER BY CODIGO_PRODUTO) FROM ITEM_SERVICO_PRODUTO");
    }

    private static String linha(String sql, Object... parametros) throws Exception {
        // String.valueOf turns a null result into the text null.
        return String.valueOf(consultar(sql, parametros));
    }
}
