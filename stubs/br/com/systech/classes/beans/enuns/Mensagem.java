/* Stand-in for the absent ERP's standard messages; callers append ex.getMessage() to the *_MESSAGE texts. */
package br.com.systech.classes.beans.enuns;

public enum Mensagem {
    ERRO_INSERIR("Erro ao inserir"),
    ERRO_INSERIR_MESSAGE("Não foi possível inserir o registro: "),
    ERRO_ALTERAR("Erro ao alterar"),
    ERRO_ALTERAR_MESSAGE("Não foi possível alterar o registro: "),
    ERRO_EXCLUIR("Erro ao excluir"),
    ERRO_EXCLUIR_MESSAGE("Não foi possível excluir o registro: "),
    ERRO_OBTER("Erro ao obter"),
    ERRO_OBTER_MESSAGE("Não foi possível obter o registro: "),
    ERRO_LISTAR("Erro ao listar"),
    ERRO_LISTAR_MESSAGE("Não foi possível listar os registros: "),
    ERRO_CONEXAO("Erro de conexão"),
    ERRO_CONEXAO_MESSAGE("Não foi possível acessar o banco de dados: ");

    private final String texto;

    Mensagem(String texto) {
        this.texto = texto;
    }

    @Override
    public String toString() {
        return texto;
    }
}
