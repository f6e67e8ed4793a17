/*
 * Exercises the item DAO for service and product lines of an order: insert and read back, update,
 * delete by item and by order, duplicate, last code, quick and custom filters, and listing by
 * order with the service flag. Order 101 is created before each test and kept in os, so built
 * items point at an order as the DAO reads it. The booleans status and servico are checked both as
 * stored text and as filter values.
 */
package br.com.os.infra.dao;

import static br.com.filtro.enums.ParamType.BOOLEAN;
import static br.com.filtro.enums.ParamType.INTEGER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.filtro.model.Param;
import br.com.os.TesteBase;
import br.com.os.infra.beans.ItemServicoProduto;
import br.com.os.infra.beans.OrdemServico;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.beans.FiltroPersonalizado;
import br.com.systech.classes.beans.Produto;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ItemServicoProdutoDAOTest extends TesteBase {

    private final ItemServicoProdutoDAO dao = new ItemServicoProdutoDAO();
    private OrdemServico os;

    @BeforeEach
    void criarOrdem() throws Exception {
        // Runs after the inherited table cleanup, so order 101 is the only order present.
        executar("INSERT INTO ORDEM_SERVICO (CODIGO, NUMERO) VALUES (101, '000000101')");
        os = new OrdemServicoDAO().get("101");
    }

    /** Item com um valor distinto em cada coluna, como o get o devolve. */
    private ItemServicoProduto item(int numero, boolean servico) {
        ItemServicoProduto i = new ItemServicoProduto();
        i.setItem(numero);
        i.setCodigo_ordem_servico(os);
        i.setCodigo_empresa(new Empresa(1, "Assistência Técnica Modelo"));
        i.setCodigo_produto(new Produto(4, "Memória RAM 8GB", new BigDecimal("210.00"), new BigDecimal("150.00")));
        // Quantity has four decimal places and money two, matching what get returns, because
        // BigDecimal.equals also compares scale. The totals are consistent: 2 × 150.00 = 300.00
        // cost, 2 × 210.00 = 420.00 gross, and 420.00 + 5.00 − 10.00 = 415.00 net.
        i.setQuantidade(new BigDecimal("2.0000"));
        i.setValor_custo(new BigDecimal("150.00"));
        i.setValor_venda(new BigDecimal("210.00"));
        i.setValor_total_custo(new BigDecimal("300.00"));
        i.setValor_total_bruto(new BigDecimal("420.00"));
        i.setValor_total_liquido(new BigDecimal("415.00"));
        i.setAcrescimo(new BigDecimal("5.00"));
        i.setDesconto(new BigDecimal("10.00"));
        // Status is set to the opposite of servico, so the two flags always differ and the stored
        // pair shows which is which.
        i.setStatus(!servico);
        i.setServico(servico);
        i.setData_emissao(LocalDateTime.of(2026, 3, 5, 10, 30, 15));
        return i;
    }

    private int inserir(ItemServicoProduto i) throws Exception {
        assertTrue(dao.inserir(i));
        // inserir returns only a boolean. The new code is read as the table's highest code, which
        // is reliable because the table starts empty.
        i.setCodigo((int) contar("SELECT MAX(CODIGO) FROM ITEM_SERVICO_PRODUTO"));
        return i.getCodigo();
    }

    private static List<Integer> codigos(List<ItemServicoProduto> lista) {
        return lista.stream().map(ItemServicoProduto::getCodigo).sorted().toList();
    }

    @Test
    void gravaELeDeVolta() throws Exception {
        ItemServicoProduto i = item(1, false);
        int codigo = inserir(i);
        assertEquals(i, dao.get(String.valueOf(codigo)));
        // listar não carrega ordem, empresa nem produto
        i.setCodigo_ordem_servico(null);
        i.setCodigo_empresa(null);
        i.setCodigo_produto(null);
        assertEquals(List.of(i), dao.listar());
        // An unknown code gives null rather than an empty item.
        assertNull(dao.get("999"));
    }

    @Test
    void altera() throws Exception {
        // Bare rows with item numbers 7 and 8. Row 200 still reading 8 shows the update reached
        // only row 100.
        executar("INSERT INTO ITEM_SERVICO_PRODUTO (CODIGO, ITEM) VALUES (100, 7), (200, 8)");
        ItemServicoProduto i = item(1, true);
        i.setCodigo(100);
        assertTrue(dao.alterar(i));
        assertEquals(i, dao.get("100"));
        assertEquals(8, dao.get("200").getItem());
    }

    @Test
    void excluiItemEItensDaOrdem() throws Exception {
        executar("INSERT INTO ITEM_SERVICO_PRODUTO (CODIGO, CODIGO_ORDEM_SERVICO) VALUES (100, 101), (200, 101), (300, 102)");
        // With the database out of reach the delete returns false and row 100 stays for the real
        // delete.
        assertFalse(semBanco(() -> dao.excluir("100")));
        assertTrue(dao.excluir("100"));
        assertEquals(List.of(200, 300), codigos(dao.listar()));
        // Deleting by order 101 removes row 200, the only one of that order still present.
        assertTrue(dao.excluirItensPorOrdemServico("101"));
        assertEquals(List.of(300), codigos(dao.listar()));
    }

    @Test
    void duplica() throws Exception {
        ItemServicoProduto i = item(1, true);
        int antigo = inserir(i);
        assertTrue(dao.duplicar(String.valueOf(antigo)));
        int novo = (int) contar("SELECT MAX(CODIGO) FROM ITEM_SERVICO_PRODUTO");
        assertEquals(2, dao.listar().size());
        i.setCodigo(novo);
        // Comparing the original bean under the new code shows the duplicate copies every other
        // column, related objects included.
        assertEquals(i, dao.get(String.valueOf(novo)));
    }

    @Test
    void ultimoCodigo() throws Exception {
        assertEquals(0, dao.getUltimoCodigo());
        executar("INSERT INTO ITEM_SERVICO_PRODUTO (CODIGO) VALUES (130), (120)");
        // Returns the highest code, 130, not the most recently inserted 120. An empty table gives
        // 0.
        assertEquals(130, dao.getUltimoCodigo());
    }

    @Test
    void filtrosEItensDaOrdem() throws Exception {
        executar("INSERT INTO ITEM_SERVICO_PRODUTO (CODIGO, CODIGO_ORDEM_SERVICO, CODIGO_PRODUTO, SERVICO) VALUES"
                + " (100, 101, 1, 'S'), (1000, 101, 5, 'N'), (200, 102, 2, 'S')");
        // The quick search on 100 returns both 100 and 1000, so it is not an exact code match.
        assertEquals(List.of(100, 1000), codigos(dao.listarFiltro("100")));
        assertEquals(List.of(200), codigos(dao.listarFiltroPersonalizado(List.of(new Param("CODIGO", INTEGER, 200)), List.of())));
        List<ItemServicoProduto> daOrdem = dao.listarPorOrdemServico("101");
        assertEquals(List.of(100, 1000), codigos(daOrdem));
        // Listing by order loads the product with only its code and name, and this test expects
        // both prices as null.
        assertEquals(new Produto(5, "SSD 240GB", null, null),
                daOrdem.stream().filter(i -> i.getCodigo() == 1000).findFirst().get().getCodigo_produto());
        // Passing true keeps only the row flagged S and false only the row flagged N. The order's
        // two rows split between the calls.
        assertEquals(List.of(100), codigos(dao.listarPorOrdemServico("101", true)));
        assertEquals(List.of(1000), codigos(dao.listarPorOrdemServico("101", false)));
    }

    @Test
    void booleanosGravadosEFiltradosComoSN() throws Exception {
        int produto = inserir(item(1, false));
        int servico = inserir(item(2, true));
        // Stored status followed by servico, ordered by item. The product line writes SN and the
        // service line NS, so booleans are kept as S and N letters.
        assertEquals("SN,NS", consultar("SELECT STRING_AGG(STATUS || SERVICO, ',' ORDER BY ITEM) FROM ITEM_SERVICO_PRODUTO"));
        // The custom filter binds a BOOLEAN parameter against the S/N column. True must find only
        // the service line and false only the product line.
        List<FiltroPersonalizado> porServico = List.of(new FiltroPersonalizado("SERVICO", "ITEM_SERVICO_PRODUTO.SERVICO = ?", true));
        assertEquals(List.of(servico), codigos(dao.listarFiltroPersonalizado(List.of(new Param("SERVICO", BOOLEAN, true)), porServico)));
        assertEquals(List.of(produto), codigos(dao.listarFiltroPersonalizado(List.of(new Param("SERVICO", BOOLEAN, false)), porServico)));
    }
}
