/*
 * Tests TipoOrdemServicoDAO against a table that already holds type 0, ORÇAMENTO, which therefore
 * appears in every full listing. Rows are seeded by SQL with explicit codes, changed through the
 * DAO and read back by code. The last test shows how listarFiltroPersonalizado decides which
 * FiltroPersonalizado expressions enter the query.
 */
package br.com.os.infra.dao;

import static br.com.filtro.enums.ParamType.INTEGER;
import static br.com.filtro.enums.ParamType.STRING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.filtro.model.Param;
import br.com.os.TesteBase;
import br.com.os.infra.beans.TipoOrdemServico;
import br.com.systech.classes.beans.FiltroPersonalizado;

import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

class TipoOrdemServicoDAOTest extends TesteBase {

    private final TipoOrdemServicoDAO dao = new TipoOrdemServicoDAO();

    private static List<Integer> codigos(List<TipoOrdemServico> lista) {
        return lista.stream().map(TipoOrdemServico::getCodigo).sorted().toList();
    }

    private List<Integer> filtrar(List<Param> parametros, FiltroPersonalizado... personalizados) {
        // The varargs become the list of custom expressions, and a call without them passes an
        // empty list.
        return codigos(dao.listarFiltroPersonalizado(parametros, List.of(personalizados)));
    }

    @Test
    void gravaELeDeVolta() throws Exception {
        // Code 0 in the bean is not kept, so the stored row's code is read back by its
        // description.
        assertTrue(dao.inserir(new TipoOrdemServico(0, "EM ANDAMENTO")));
        int codigo = (int) contar("SELECT CODIGO FROM TIPO_ORDEM_SERVICO WHERE DESCRICAO = 'EM ANDAMENTO'");
        TipoOrdemServico gravado = new TipoOrdemServico(codigo, "EM ANDAMENTO");
        assertEquals(gravado, dao.get(String.valueOf(codigo)));
        // The listing holds the preloaded type 0 and the new one, sorted by code for the
        // comparison.
        assertEquals(List.of(new TipoOrdemServico(0, "ORÇAMENTO"), gravado),
                dao.listar().stream().sorted(Comparator.comparingInt(TipoOrdemServico::getCodigo)).toList());
        assertNull(dao.get("999"));
    }

    @Test
    void altera() throws Exception {
        executar("INSERT INTO TIPO_ORDEM_SERVICO VALUES (100, 'ABERTA'), (200, 'ABERTA')");
        // Both rows share a description, so reading 200 as ABERTA shows that only row 100 changed.
        assertTrue(dao.alterar(new TipoOrdemServico(100, "FECHADA")));
        assertEquals("FECHADA", dao.get("100").getDescricao());
        assertEquals("ABERTA", dao.get("200").getDescricao());
    }

    @Test
    void exclui() throws Exception {
        executar("INSERT INTO TIPO_ORDEM_SERVICO VALUES (100, 'ABERTA'), (200, 'ABERTA')");
        // Under semBanco, excluir must report false. The plain call that follows removes only 100.
        assertFalse(semBanco(() -> dao.excluir("100")));
        assertTrue(dao.excluir("100"));
        assertEquals(List.of(0, 200), codigos(dao.listar()));
    }

    @Test
    void duplica() throws Exception {
        executar("INSERT INTO TIPO_ORDEM_SERVICO VALUES (100, 'ABERTA')");
        assertTrue(dao.duplicar("100"));
        // Two distinct codes with ABERTA mean that duplicar added a row under a new code.
        assertEquals(2, contar("SELECT COUNT(DISTINCT CODIGO) FROM TIPO_ORDEM_SERVICO WHERE DESCRICAO = 'ABERTA'"));
    }

    @Test
    void ultimoCodigo() throws Exception {
        assertEquals(0, dao.getUltimoCodigo());
        executar("INSERT INTO TIPO_ORDEM_SERVICO VALUES (300, 'A'), (250, 'B')");
        assertEquals(300, dao.getUltimoCodigo());
    }

    @Test
    void filtros() throws Exception {
        executar("INSERT INTO TIPO_ORDEM_SERVICO VALUES (100, 'ABERTA'), (1000, 'FECHADA'), (200, 'ABERTA')");
        // The text 100 matches codes 100 and 1000, not 200.
        assertEquals(List.of(100, 1000), codigos(dao.listarFiltro("100")));
        assertEquals(List.of(200), filtrar(List.of(new Param("CODIGO", INTEGER, 200))));
        assertEquals(List.of(100, 200), filtrar(List.of(new Param("DESCRICAO", STRING, "ABERTA"))));
        // Code 200 and ABERTA together leave only 200, so the parameters must all match.
        assertEquals(List.of(200), filtrar(List.of(new Param("CODIGO", INTEGER, 200), new Param("DESCRICAO", STRING, "ABERTA"))));
    }

    /** Ativa entra só com um parâmetro mantido de mesmo nome (CODIGO 0 é descartado); inativa nunca. */
    @Test
    void expressaoPersonalizadaSoEntraAtivaEComParametroMantidoDeMesmoNome() throws Exception {
        executar("INSERT INTO TIPO_ORDEM_SERVICO VALUES (100, 'ABERTA'), (200, 'FECHADA')");
        // CODIGO 0 is dropped and MINIMO 150 is kept, so the active MINIMO expression binds 150
        // and becomes CODIGO >= 150, which only 200 meets. The inactive MINIMO, the active CODIGO
        // (its parameter dropped) and OUTRO (no parameter) would each match nothing if used, so
        // the single result shows that none of them entered.
        List<Integer> achados = filtrar(List.of(new Param("CODIGO", INTEGER, 0), new Param("MINIMO", INTEGER, 150)),
                new FiltroPersonalizado("MINIMO", "TIPO_ORDEM_SERVICO.CODIGO >= ?", true),
                new FiltroPersonalizado("MINIMO", "1 = 0", false),
                new FiltroPersonalizado("CODIGO", "1 = 0", true),
                new FiltroPersonalizado("OUTRO", "1 = 0", true));
        assertEquals(List.of(200), achados);
        // No message box was raised while filtering.
        assertTrue(semMensagem());
    }
}
