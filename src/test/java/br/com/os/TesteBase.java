package br.com.os;

import static org.junit.jupiter.api.Assertions.fail;

import br.com.systech.classes.configuracao.ConexaoBanco;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Base dos testes: limpa as tabelas do módulo no banco dos testes antes de cada teste, fecha as
 * janelas depois, e dirige as telas Swing reais (ações na fila de eventos, diálogos modais
 * respondidos desta thread).
 */
public abstract class TesteBase {

    @BeforeEach
    void limparBanco() throws Exception {
        // Several DELETE statements go in one execute call. Type 0 stays in TIPO_ORDEM_SERVICO;
        // every other row in these tables is removed before each test.
        executar("DELETE FROM ORDEM_SERVICO; DELETE FROM ITEM_SERVICO_PRODUTO; DELETE FROM EQUIPAMENTO_ORDEM_SERVICO;"
                + " DELETE FROM ORDEM_SERVICO_FINANCEIRO; DELETE FROM TITULO_FINANCEIRO;"
                + " DELETE FROM TIPO_ORDEM_SERVICO WHERE CODIGO <> 0;");
    }

    @AfterEach
    void fecharJanelas() {
        // Disposes every window on the event thread, hidden ones too. A disposed window is not
        // showing, so esperarJanela in the next test never finds a leftover from this one.
        noEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    protected static void executar(String sql) throws Exception {
        try (Connection c = ConexaoBanco.conexao(); Statement s = c.createStatement()) {
            s.execute(sql);
        }
    }

    /** Primeira coluna da primeira linha da consulta, ou null sem linha. */
    protected static Object consultar(String sql, Object... parametros) throws Exception {
        try (Connection c = ConexaoBanco.conexao(); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                s.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = s.executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    protected static long contar(String sql, Object... parametros) throws Exception {
        // Throws NullPointerException when the query returns no row, because consultar then gives
        // null.
        return ((Number) consultar(sql, parametros)).longValue();
    }

    /** Roda a ação com o banco fora do alcance (porta fechada) e devolve o resultado. */
    protected static <T> T semBanco(Callable<T> acao) throws Exception {
        // The property holds port 1 only while the action runs. The finally clears it even when
        // the action throws, so later tests run without it.
        System.setProperty("os.db.port", "1");
        try {
            return acao.call();
        } finally {
            System.clearProperty("os.db.port");
        }
    }

    /** Roda na fila de eventos e espera o fim. */
    protected static void noEdt(Runnable acao) {
        noEdt(() -> {
            acao.run();
            return null;
        });
    }

    protected static <T> T noEdt(Callable<T> acao) {
        AtomicReference<T> resultado = new AtomicReference<>();
        try {
            // invokeAndWait throws an Error when called from the event thread itself. Never call
            // noEdt from code that already runs there.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    resultado.set(acao.call());
                } catch (Exception e) {
                    // Checked exceptions are wrapped here. invokeAndWait wraps them again in
                    // InvocationTargetException, which the outer catch turns into a
                    // RuntimeException.
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Null when the action returned null.
        return resultado.get();
    }

    /** Põe a ação na fila de eventos sem esperar: para o que abre um diálogo modal. */
    protected static void depois(Runnable acao) {
        SwingUtilities.invokeLater(acao);
        // The empty task queued by esperarFila still runs inside a modal dialog's own event loop.
        // So this returns while the dialog stays open, instead of blocking like noEdt would.
        esperarFila();
    }

    protected static void esperarFila() {
        noEdt(() -> {
        });
    }

    /** Espera até 10 s por uma janela visível que atenda ao critério; a mais recente. */
    protected static <T extends Window> T esperarJanela(Class<T> tipo, Predicate<T> criterio) {
        // The deadline is 10 000 ms from now, polled every 50 ms by pausa.
        long limite = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < limite) {
            Window[] janelas = noEdt(Window::getWindows);
            for (int i = janelas.length - 1; i >= 0; i--) {
                if (tipo.isInstance(janelas[i]) && janelas[i].isShowing() && criterio.test(tipo.cast(janelas[i]))) {
                    return tipo.cast(janelas[i]);
                }
            }
            pausa();
        }
        // fail always throws, so this return only satisfies the compiler.
        return fail("Nenhuma janela " + tipo.getSimpleName() + " apareceu");
    }

    protected static <T extends Window> T esperarJanela(Class<T> tipo) {
        return esperarJanela(tipo, janela -> true);
    }

    /** Espera a mensagem (JOptionPane num diálogo) cujo texto contém o trecho. */
    protected static JOptionPane esperarMensagem(String trecho) {
        JDialog dialogo = esperarJanela(JDialog.class, d -> {
            JOptionPane painel = componente(d, JOptionPane.class, p -> true);
            // String.valueOf lets a null or non-text message be compared as text.
            return painel != null && String.valueOf(painel.getMessage()).contains(trecho);
        });
        return componente(dialogo, JOptionPane.class, p -> true);
    }

    /** Responde a mensagem: OK, Sim (JOptionPane.YES_OPTION) ou, com texto, o diálogo de entrada. */
    protected static void responder(JOptionPane painel, int opcao, String texto) {
        noEdt(() -> {
            if (texto != null) {
                painel.setInputValue(texto);
            }
            // The value is set before the dialog is disposed, so the code that opened it reads the
            // chosen option once it closes.
            painel.setValue(opcao);
            SwingUtilities.getWindowAncestor(painel).dispose();
        });
        // Lets the code resumed after the dialog finish its queued work before the test checks
        // anything.
        esperarFila();
    }

    protected static void fecharMensagem(String trecho) {
        responder(esperarMensagem(trecho), JOptionPane.OK_OPTION, null);
    }

    /** Nenhum diálogo de mensagem visível. */
    protected static boolean semMensagem() {
        return noEdt(() -> Arrays.stream(Window.getWindows())
                .noneMatch(j -> j.isShowing() && j instanceof JDialog && componente((JDialog) j, JOptionPane.class, p -> true) != null));
    }

    protected static <T extends Component> T componente(Container raiz, Class<T> tipo, Predicate<T> criterio) {
        // Depth-first search that checks a child before its descendants; the first match in
        // component order wins.
        for (Component filho : raiz.getComponents()) {
            if (tipo.isInstance(filho) && criterio.test(tipo.cast(filho))) {
                return tipo.cast(filho);
            }
            if (filho instanceof Container) {
                T achado = componente((Container) filho, tipo, criterio);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** Clica no botão de texto dado, pela fila de eventos, sem esperar diálogos modais. */
    protected static void clicar(Container raiz, String texto) {
        AbstractButton botao = noEdt(() -> componente(raiz, AbstractButton.class, b -> texto.equals(b.getText())));
        if (botao == null) {
            fail("Botão não encontrado: " + texto);
        }
        depois(botao::doClick);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T campo(Object alvo, String nome) {
        try {
            // getDeclaredField sees only fields declared on the runtime class, not inherited ones.
            // A missing field becomes IllegalStateException.
            Field campo = alvo.getClass().getDeclaredField(nome);
            campo.setAccessible(true);
            return (T) campo.get(alvo);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pausa() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Keeps the interrupt status. Later sleeps then return at once, so the loop keeps
            // polling until the deadline without pausing.
            Thread.currentThread().interrupt();
        }
    }
}
