package br.com.os;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.os.infra.beans.ItemServicoProduto;
import br.com.os.view.OrdemServicoGUI;
import br.com.os.view.OrdemServicoView;
import br.com.systech.classes.beans.Produto;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.toedter.calendar.JDateChooser;

/**
 * Os deslizes do código original que davam resultado errado, cada um com o teste que falhava antes
 * da correção.
 */
class CorrecoesTest extends TesteBase {

    private OrdemServicoView abrirLista() {
        OrdemServicoView view = noEdt(() -> new OrdemServicoView(new br.com.systech.view.gui.Main()));
        noEdt(() -> view.setVisible(true));
        return view;
    }

    private OrdemServicoGUI novaOrdem() {
        clicar(abrirLista().getContentPane(), "Novo");
        return esperarJanela(OrdemServicoGUI.class);
    }

    private static void adicionarServico(OrdemServicoGUI form, String valor) {
        ItemServicoProduto item = new ItemServicoProduto();
        item.setCodigo_produto(new Produto(1, "Formatação de computador", new BigDecimal(valor), BigDecimal.ZERO));
        item.setQuantidade(BigDecimal.ONE);
        item.setValor_venda(new BigDecimal(valor));
        item.setValor_total_bruto(new BigDecimal(valor));
        item.setValor_total_liquido(new BigDecimal(valor));
        item.setDesconto(BigDecimal.ZERO);
        noEdt(() -> {
            form.getTableModelServico().addRow(item);
            form.calculaTotalizadores();
        });
    }

    @Test
    void primeiroClienteDaListaPodeSerSalvo() throws Exception {
        OrdemServicoGUI form = novaOrdem();
        JComboBox<Object> cbCliente = campo(form, "cbCliente");
        noEdt(() -> cbCliente.setSelectedIndex(1));
        assertEquals("Ana Souza", noEdt(() -> form.getCliente().getNome()));
        adicionarServico(form, "100.00");
        noEdt(() -> {
            ((JDateChooser) campo(form, "dataEmissao")).setDate(new Date());
            ((JDateChooser) campo(form, "dataPrazo")).setDate(new Date());
        });
        clicar(form.getContentPane(), "Salvar (F2)");
        fecharMensagem("Ordem/Serviço salvo com sucesso!");
        assertEquals(1, consultar("SELECT CODIGO_CLIENTE FROM ORDEM_SERVICO WHERE CODIGO = ?", form.getOrdemServico().getCodigo()));
    }

    @Test
    void alterarMantemDefeitoEDataDeSaida() throws Exception {
        executar("INSERT INTO ORDEM_SERVICO (CODIGO, NUMERO, CODIGO_EMPRESA, CODIGO_CLIENTE, CODIGO_TIPO_PAGAMENTO, CODIGO_TIPO_ORDEM_SERVICO,"
                + " DATA_EMISSAO, DATA_PRAZO, DATA_SAIDA, DEFEITO_PROBLEMA) VALUES (700, '000000700', 1, 2, 1, 0,"
                + " '2026-12-01 10:00:00', '2026-12-05 10:00:00', '2026-12-04 16:00:00', 'Tela piscando');"
                + " INSERT INTO ITEM_SERVICO_PRODUTO (ITEM, CODIGO_ORDEM_SERVICO, CODIGO_PRODUTO, QUANTIDADE, VALOR_VENDA,"
                + " VALOR_TOTAL_BRUTO, VALOR_TOTAL_LIQUIDO, DESCONTO, STATUS, SERVICO) VALUES (0, 700, 2, 1, 80, 80, 80, 0, 'S', 'S')");
        OrdemServicoView view = abrirLista();
        noEdt(() -> ((JTable) campo(view, "tabela")).setRowSelectionInterval(0, 0));
        clicar(view.getContentPane(), "Alterar");
        OrdemServicoGUI form = esperarJanela(OrdemServicoGUI.class);
        clicar(form.getContentPane(), "Salvar (F2)");
        fecharMensagem("Ordem/Serviço salvo com sucesso!");
        assertEquals("Tela piscando", consultar("SELECT DEFEITO_PROBLEMA FROM ORDEM_SERVICO WHERE CODIGO = 700"));
        assertEquals(LocalDateTime.of(2026, 12, 4, 16, 0), ((Timestamp) consultar("SELECT DATA_SAIDA FROM ORDEM_SERVICO WHERE CODIGO = 700")).toLocalDateTime());
    }

    @Test
    void descontoRastreadoChegaAosTotaisLiquidos() {
        OrdemServicoGUI form = novaOrdem();
        adicionarServico(form, "100.00");
        adicionarServico(form, "300.00");
        noEdt(() -> ((JTextField) campo(form, "desconto")).setText("40,00"));
        clicar(form.getContentPane(), "Rastrear Desconto");
        List<ItemServicoProduto> itens = form.getTableModelServico().getList();
        assertEquals(0, new BigDecimal("90").compareTo(itens.get(0).getValor_total_liquido()));
        assertEquals(0, new BigDecimal("270").compareTo(itens.get(1).getValor_total_liquido()));
        assertEquals("360,00", noEdt(() -> ((JTextField) campo(form, "totalLiquido")).getText()));
    }

}
